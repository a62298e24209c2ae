package solrolia.mot;

import solrolia.util.Observable;
import solrolia.util.Observer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MotoObserverCanvas extends Canvas implements Observer,Runnable
{
	private Image buffer=null;
	private Thread thread;
	public boolean repaintPending=false;
	public int fps=20;
	private boolean running=true;

        /***
         * Constructeur simple
         * @param x - taille x de l'image tampon (si pas de double buffer)
         * @param y - taille y de l'image tampon (si pas de double buffer)
         */
	public MotoObserverCanvas(int x, int y)
	{

		// Without platform double buffering, frames go to an x by y off-screen image that is
		// copied to the screen afterwards.
		if (!this.isDoubleBuffered())
		{
			buffer=Image.createImage(x,y);
			System.out.println("no double buffer "+x+" "+y);
		}
		thread=new Thread(this);
		
	}

        /***
         * Demarre la boucle de rendu en priorite maximale
         */
	public void start()
	{
		// Does nothing while the loop runs; a finished Thread cannot be restarted, so a new one is
		// built.
		if (!thread.isAlive())
		{
			this.setRunning(true);
			thread=new Thread(this);
			thread.setPriority(Thread.MAX_PRIORITY);
			thread.start();	
		}	
	}


        /***
         * Appellé pour l'affichage ne pas toucher
         * @param g - element graphique pour le rendu
         */
	protected final void paint(Graphics g)
	{
		try
		{
			Graphics tmpg=g;
			if (buffer!=null) g=buffer.getGraphics();
			g.setClip(0,0,this.getWidth(),this.getHeight());
			this.render(g);
			if (g!=tmpg)
				tmpg.drawImage(buffer,0,0,Graphics.TOP|Graphics.LEFT);
		}
		catch(Exception e)
		{
			System.out.println("paint() error in: "+this.getClass().getName());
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
					// The flag is cleared before the frame is drawn, so a request made while
					// paint runs is drawn on the next turn.
					repaintPending=false;
					this.repaint();
					this.serviceRepaints();
				}
				
				// Loop pacing: fps 20 gives a 50 ms sleep per turn.
				Thread.sleep(1000/fps);
			}

			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}	

	private synchronized void setRunning(boolean running)
	{
		this.running=running;
	}

        /***
         * null ou "repaint" : rendu au prochain tour de boucle, "repaint_now" : rendu immediat
         */
   public void update(Observable o, Object arg)
	{
		
		// arg must be null or a String; other strings are ignored.
		if (arg==null||((String)arg).equals("repaint"))
		{
			repaintPending=true;
			return;
		}
		if (((String)arg).equals("repaint_now"))
		{
			this.repaint();
			return;
		}
	}
	
	public void forceRepaint()
	{
		this.update(null,null);
	}
}
