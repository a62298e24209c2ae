/*
 * Repaints a canvas on observer notifications: update either sets repaintPending for the
 * background loop or asks for a repaint at once, and run polls that flag every 1000/fps
 * milliseconds. paint sends drawing through the overridable render, onto an offscreen image when
 * the platform lacks double buffering. Deferred repaints need start; stop only clears running, so
 * the loop ends after its current turn.
 */
package solrolia.ui;

import solrolia.util.Observable;
import solrolia.util.Observer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ObserverCanvas extends Canvas implements Observer,Runnable
{
	private Image buffer=null;
	private Thread thread;
	private int width=0;
	private int height=0;
	public boolean repaintPending=false;
	public int fps=20;

	public boolean clipRepaint=false;
	public int clipX=0;
	public int clipY=0;
	public int clipWidth=0;
	public int clipHeight=0;

	private boolean running=true;
	
	public ObserverCanvas(int x, int y)
	{
		width=x;
		height=y;

		// The offscreen image is made only when the platform does not double-buffer, so paint can
		// compose a frame before showing it.
		if (!this.isDoubleBuffered())
		{
			buffer=Image.createImage(x,y);
			System.out.println("no double buffer "+x+" "+y);
		}
		clipWidth=x;
		clipHeight=y;
		thread=new Thread(this);
	}

        /***
         * Demarre la boucle en tache de fond
         */
	public void start()
	{
		// A finished Thread cannot be started again, so a fresh one is made each time the loop
		// restarts.
		if (!thread.isAlive())
		{
			this.setRunning(true);
			thread=new Thread(this);
			thread.start();	
		}	
	}

        /***
         * Rendu de l'ecran
         * @param g - objet graphique
         */
	protected final void paint(Graphics g)
	{
		try
		{
			Graphics tmpg=g;
			if (buffer!=null) g=buffer.getGraphics();
			g.setClip(0,0,width,height);
			this.render(g);
			if (g!=tmpg)
				tmpg.drawImage(buffer,0,0,g.TOP|g.LEFT);
		}
		catch(Exception e)
		{
			System.out.println(this.getClass().getName());
			e.printStackTrace();
		}
	}

	public void render(Graphics g)
	{

	}
	
	public void stop()
	{
		if (thread.isAlive())
			this.setRunning(false);
	}

	public final void run()
	{
		while(running)
		{
			try
			{
				if (repaintPending==true)
				{
					// With clipRepaint set, only the clip rectangle is repainted; it defaults to
					// the whole canvas.
					if (clipRepaint==false)
					{
						this.repaint();
					}
					else
					{
						this.repaint(clipX,clipY,clipWidth,clipHeight);
					}
					repaintPending=false;
				}
				// At the default fps of 20 this sleeps 50 ms per turn.
				Thread.sleep(1000/fps);
			}

			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}	

	private synchronized void setRunning(boolean b)
	{
		running=b;
	}

        /***
         * null ou "repaint" : rendu au prochain tour de boucle, "repaint_now" : rendu immediat
         */
   public void update(Observable o, Object arg)
	{
		
		// Other strings are ignored; a non-String argument fails the cast.
		if (arg==null||((String)arg).equals("repaint"))
		{
			repaintPending=true;
			return;
		}
		if (((String)arg).equals("repaint_now"))
		{
			if (clipRepaint==false)
			{
				this.repaint();
			}
			else
			{
				this.repaint(clipX,clipY,clipWidth,clipHeight);
			}
		}
	}
	
	public void forceRepaint()
	{
		this.update(null,null);
	}
}
