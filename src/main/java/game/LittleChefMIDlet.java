/*
 * Runs the game as a MIDlet: the constructor reads the language property, builds the text table
 * from built-in key=value lines, creates the six screens, fills the ranking store with ten default
 * records when it is empty, and shows the splash screen. startApp puts the first start behind a
 * launch-trial check. The class also holds state shared across screens (image pool, fonts, random
 * source, screen size, current sound) and static drawing helpers for tiled backgrounds, outlined
 * or shadowed text and the quit prompt. Shutdown through exitGame or destroyApp stops the sound
 * and releases pooled images.
 */
package game;

import com.fourthpass.billing.midp.TrialOnLaunches;
import com.nokia.mid.sound.Sound;

import solrolia.mot.device.V300Device;
import solrolia.rms.RmsDB;
import solrolia.ui.Device;
import solrolia.util.ImagePool;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class LittleChefMIDlet extends MIDlet
{
   public SplashCanvas splashScreen;
   public MainMenuCanvas menuScreen;
   public HelpCanvas helpScreen;
   public CookingCanvas cookingScreen;
   public GameCanvas scoreScreen;
   public AboutForm aboutForm;
   /**
    * Set by the constructor to the one running MIDlet.
    */
   public static LittleChefMIDlet instance;
   public static ImagePool imagePool = new ImagePool();
   public static Device device = new V300Device();
   private static String defaultLang = "tc";
   public static String language = defaultLang;
   /**
    * drawQuitDialog centres its box on these sizes.
    */
   public static int screenWidth = 176, screenHeight = 182;
   /**
    * Record store named "ranking", which ScoreRecord loads from and saves to.
    */
   public static RmsDB rankingStore = new RmsDB("ranking");
   public static Sound sound = null;
   public static boolean soundEnabled = true;
   /**
    * Set once the first start passes the launch check, so later startApp calls, such as after a
    * pause, skip the check.
    */
   private static boolean isMasTrialStarted = false;

   /**
    * Seeded with the current time so each run gives a different sequence.
    */
   public static Random random = new Random(System.currentTimeMillis());
   public static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
         Font.SIZE_LARGE);
   public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
         Font.SIZE_SMALL);

   /**
    * Stops and releases any held tone, then leaves sound null, which playSound reads as nothing
    * held; with no sound held only the null assignment runs.
    */
   public void stopSound()
   {
      if (sound != null) 
      { 
         sound.stop();
         sound.release();
      }
      sound = null;
   }
   // plays the tone, or stops and releases the current one if it is no longer playing
   public void playSound( int soundNumber , int repeatNumber  )
   {
      if ( !soundEnabled )
         return;
      // Any exception from the Sound calls is caught and ignored, so a failed tone leaves the game
      // running without sound.
      try {
         // A new tone is built only when no sound is held; a call that finds one either keeps it
         // when getState returns 0 or releases it, and starts nothing either way.
         if ( sound != null )
         {
            if ( sound.getState() == 0 )
               return;
            sound.stop();
            sound.release();
            sound = null;
         }
         else
         {
            byte[] data = null;

            // Only soundNumber 1 selects tone data; for other numbers data stays null.
            switch ( soundNumber )
            {
               case 1:
                  data = new byte[]{ 2 , 74 , 58 , 64 , 4 , 0 , 33 , 30 , -126 , -83 , 33 , 2 , -83 , 33 , 2 , 20 , 49 , 18 , 16 , 33 , 67 , 17 , 33 , 3 , 12 , 35 , 2 , 12 , 34 , -48 , 0 } ; 
                  break;      
            }
            sound = new Sound(data, Sound.FORMAT_TONE);
            sound.setGain(255);
            sound.play(repeatNumber);
         }
      }
      catch ( Exception e )
      {
      }
   }
   /**
    * Cuts original at every separator and keeps empty pieces: split("a==b", '=') gives
    * {"a","","b"}, a trailing separator adds a final "" piece, and an empty string gives one empty
    * piece. A string with n separators yields n+1 pieces.
    */
   static String[] split(String original, char separator)
   { 
      Vector nodes = new Vector();
      int index = 0, index2 = 0;
      while( index < original.length() )
      {
         if( original.charAt( index ) == separator )
         {
            nodes.addElement( original.substring( index2 , index) );
            index2 = index + 1;
         }
         index++;
      }
      // The text after the last separator is the final piece.
      nodes.addElement( original.substring( index2 ) );
      String[] result = new String[ nodes.size() ];
      for ( index = 0 ; index < nodes.size(); index++)
         result[index] = (String)nodes.elementAt( index );
      return result;
   }
   /**
    * Sound and images are released before notifyDestroyed, because after that call the MIDlet is
    * destroyed and gets no more lifecycle calls. Any exception ends the sequence silently.
    */
   public void exitGame()
   {
      try {
         stopSound();
         // Cleared together with the pool release, so the flag no longer marks images as built
         // once the pool has dropped them.
         CookingCanvas.imagesBuilt = false;
         imagePool.releaseAll();
         destroyApp( true );
         notifyDestroyed();
         System.gc();
      }
      catch ( Exception e )
      {
      }
   }
   /**
    * Filled once by the constructor; it is null until then, so getString depends on the
    * constructor having run.
    */
   private static Hashtable strings;

   // the texts are built in; the file name is not read
   public Hashtable loadStrings( String filename ) throws Exception
   {
      Hashtable result = new Hashtable();

      String[] strs = split( "Default_User=\u5927\u957f\u4eca\nSelect=\u786e\u5b9a\nChange=\u6539\u53d8\nBack=\u8fd4\u56de\nOptions=\u9009\u9879\nNew Game=\u5f00\u59cb\u6e38\u620f\nSettings=\u6e38\u620f\u8bbe\u5b9a\nInstruction=\u6e38\u620f\u8bf4\u660e\nHi-Score=\u6392\u884c\u699c\nSound=\u97f3\u6548\nVibration=\u632f\u52a8\nOn=\u5f00\nOff=\u5173\nInstruction_Content=\u8fd9\u662f\u5927\u957f\u4eca\u7684\u6e38\u620f\u8bf4\u660e\nQuit_Game=\u79bb\u5f00\u6e38\u620f\nStage_Ok=\u6210\u529f!\nGame_Over=\u65f6\u95f4\u5230\nQuit=\u79bb\u5f00\nYes=\u662f\nNo=\u5426\nReady=\u51c6\u5907\nTotal=\u603b\u5171\nLoading=\u8f7d\u5165\nForm_Title=\u606d\u559c,\u8363\u767b\u6392\u884c\u699c\nCmd_Ok=\u786e\u5b9a\nYour_Name=\u60a8\u7684\u5927\u540d\nOk=\u786e\u5b9a\nPerfect=\u592a\u68d2\u4e86\nGood=\u597d\nBoo=\u5931\u8bef\nTop10=\u5927\u53a8\u6392\u884c\u699c\nTitle00=\u521d\u7ea7\u5b66\u5f92\nTitle01=\u76d1\u5bdf\u5c1a\u5bab\nTitle02=\u504f\u6bbf\u5c1a\u5bab\nTitle03=\u4e1c\u6bbf\u5c1a\u5bab\nTitle04=\u6b63\u6bbf\u5c1a\u5bab\nTitle05=\u6700\u9ad8\u5c1a\u5bab\nTitle06=\u526f\u63d0\u8c03\u5c1a\u5bab\nTitle07=\u4e1c\u5bab\u6bbf\u63d0\u8c03\u5c1a\u5bab\nTitle08=\u63d0\u8c03\u5c1a\u5bab\nTitle09=\u5fa1\u7528\u53a8\u5e08\nFoodstuff01=\u86cb\nFoodstuff02=\u5927\u849c\nFoodstuff03=\u767d\u83dc\nFoodstuff04=\u6d0b\u8471\nFoodstuff05=\u94f6\u9c7c\nFoodstuff06=\u8471\nFoodstuff07=\u80e1\u841d\u535c\nFoodstuff08=\u897f\u7ea2\u67ff\nFoodstuff09=\u725b\u8089,\u9ad8\u7ea7\u725b\u8089\nFoodstuff10=\u8c46\u8150\nFoodstuff11=\u8fa3\u6912\nFoodstuff12=\u9c7f\u9c7c\nFoodstuff13=\u9e21\u8089,\u4e0a\u7b49\u9e21\u8089\nFoodstuff14=\u8304\u5b50\nFoodstuff15=\u8783\u87f9,\u5e1d\u738b\u87f9,\u9ad8\u7ea7\u8783\u87f9\u8089\nFoodMenu_a=\u86cb\u7092\u996d\nFoodMenu_b=\u8304\u5b50\u62cc\u996d\nFoodMenu_c=\u516b\u5b9d\u5168\u9e21\nFoodMenu_d=\u8c46\u8150\u997c\nFoodMenu_e=\u9e21\u8089\u7ca5\nFoodMenu_f=\u8106\u76ae\u5ae9\u9e21\nFoodMenu_g=\u5c16\u6912\u7096\u9c7c\nFoodMenu_h=\u725b\u8089\u997c\nFoodMenu_i=\u9e21\u86cb\u725b\u8089\u996d\nFoodMenu_j=\u70e4\u9e21\u8089\nFoodMenu_k=\u5496\u54e9\u9e21\u8089\u996d\nFoodMenu_l=\u70e4\u725b\u8089\nFoodMenu_m=\u70b8\u677f\u5168\u87f9\nFoodMenu_n=\u8f6f\u70b8\u87f9\u6cb9\nFoodMenu_o=\u5305\u9985\u7cd5\nFoodMenu_p=\u4e09\u8272\u84b8\u7cd5\nFoodMenu_q=\u8471\u7206\u725b\u8089\nFoodMenu_r=\u7092\u9c7f\u9c7c\nFoodMenu_s=\u8721\u77f3\u70e4\u725b\u8089\nFoodMenu_t=\u87f9\u9ec4\u9c7f\u9c7c\nFoodMenu_u=\u7c89\u84b8\u8089\nFoodMenu_v=\u4e09\u9c9c\u6c64\nFoodMenu_w=\u8fa3\u7092\u9c7f\u9c7c\u4e1d\nFoodMenu_x=\u87f9\u91cc\u85cf\u73e0\nFoodMenu_y=\u6ee1\u6c49\u5168\u5e2d\nCooking=\u5236\u4f5c\nStart_Prepare_Foodstuff=\u51c6\u5907\u6750\u6599\nEnd__Prepare_Foodstuff=\u51c6\u5907\u5b8c\u6210\nMaking_Menu=\u6599\u7406\u5236\u4f5c\u4e2d\nWait=\u8bf7\u7a0d\u540e\nFoodMenu_Result_Bad=\u5931\u8d25\u7684\nFoodMenu_Result_Soso=\u666e\u901a\u7684\nFoodMenu_Result_Good=\u5927\u5e08\u7684\nUser_Score=\u4e1a\u7ee9\nTotal_User_Score=\u603b\u4e1a\u7ee9\nContinue=\u7ee7\u7eed" , '\n' ); 
      String[] entry;
      // Each line must hold an '='. The key is the text before the first '=', the value is the
      // text up to a second '=', and both are trimmed. A line without '=' splits into one piece,
      // so entry[1] throws and loading fails. A repeated key replaces the earlier value.
      for ( int i = 0; i < strs.length; i++ )
      {
         entry = split( strs[i] , '=' ); 
         result.put( entry[0].trim() , entry[1].trim() );
      }
      return result;
   }
   /**
    * Returns null for an id that is not in the table.
    */
   public static String getString( String id )
   {
      return (String)strings.get( id );
   }
   public LittleChefMIDlet()
   {
   	// Any exception here ends setup silently, and the later steps, including showing the splash,
   	// are skipped.
   	try
   	{
         LittleChefMIDlet.instance = this;
         // The "Lang" application property picks the language; a missing or empty value falls back
         // to "tc".
         language = getAppProperty("Lang") ;
         if ( language == null || language.equals("") )
            language = defaultLang;

         // Must come before the default ranking below, which takes its player name from getString.
         strings = loadStrings( "/lang.txt" );

         splashScreen    = new SplashCanvas( this );
         cookingScreen   = new CookingCanvas( this );
         scoreScreen     = new GameCanvas( this , GameCanvas.STATE_HOME );
         menuScreen      = new MainMenuCanvas( this );
         helpScreen      = new HelpCanvas( this );
         aboutForm       = new AboutForm( this );
         ScoreRecord.load( rankingStore );
         // Adds records until there are ten, scoring 200*(10-i): 2000 for i=0 down to 200 for i=9.
         // They are then saved so the defaults persist to the next launch.
         if ( ScoreRecord.records.size() == 0 )
         {
            // no records yet, fill in the default ones
            for ( int i = 0; ScoreRecord.records.size() < 10; i++ )
               ScoreRecord.records.addElement(
                     new ScoreRecord(getString("Default_User") , 200 * (10 - i) , 0 ));
            ScoreRecord.save( rankingStore );
         }

         // The splash starts in its logo state and is made current only after every screen exists.
         splashScreen.state = SplashCanvas.STATE_LOGO;
         splashScreen.start();
         Display.getDisplay( this ).setCurrent( splashScreen );
      }
      catch ( Exception e )
      {
      }

   }
   /**
    * On the first call expirationOnLaunches decides: if it returns true, startApp returns at once.
    * Otherwise the check is marked done and is not repeated on later starts.
    */
   protected void startApp() throws MIDletStateChangeException {
      if( isMasTrialStarted == false ) {
         if( TrialOnLaunches.expirationOnLaunches( LittleChefMIDlet.this ) ){
            return;
         } else {
            isMasTrialStarted = true;
            TrialOnLaunches.setIsCheckedExpiration();
         }
      }
      startMasApp();
   }
   protected void startMasApp() throws MIDletStateChangeException {
      return ;
   }
   protected void pauseApp()
   {
   }
   /**
    * Runs the same release steps as exitGame, without notifyDestroyed, since the system destroys
    * the MIDlet after this call.
    */
   public void destroyApp( boolean unconditional ) throws MIDletStateChangeException
   {
      stopSound();
      CookingCanvas.imagesBuilt = false;
      imagePool.releaseAll();
   }
   /**
    * Images come from the shared pool, which releaseAll empties on shutdown.
    */
   public static Image getImage(String filename) {
      return imagePool.get(filename);
   }

   /**
    * Tiles img from the graphics origin, placing tile (i,j) at (w*i, h*j), under a temporary clip,
    * then restores the caller's clip. It draws clipWidth/w+1 columns and clipHeight/h+1 rows: a
    * 16-pixel tile over width 176 gives 12 columns reaching x=192, and the clip trims the
    * overhang. A null image draws nothing.
    */
   public static void drawTiled(Graphics g , Image img , int clipX , int clipY , int clipWidth , int clipHeight , int offsetY, int strideOffset ) {
      if ( img == null )
         return;
      int oldX = g.getClipX();
      int oldY = g.getClipY();
      int oldW = g.getClipWidth();
      int oldH = g.getClipHeight();
      g.setClip( clipX , clipY , clipWidth , clipHeight );
      int w = img.getWidth();
      int h = img.getHeight();
      for ( int i = 0; i < (clipWidth / w) + 1; i++ )
         for ( int j = 0; j < (clipHeight / h) + 1; j++ )
      {

         // Even columns move up by offsetY. Odd columns move up by half a tile plus strideOffset,
         // which staggers them by half a tile when both offsets are 0.
         if ((i % 2) == 0)
         {
            g.drawImage( img , w * i , h * j - offsetY , Graphics.TOP | Graphics.LEFT );
         }
         else
         {
            // Example: with h=20 and strideOffset=0, the first odd-column tile starts at y=-10.
            g.drawImage( img , w * i , h * j - h/2 + strideOffset , Graphics.TOP | Graphics.LEFT );
         }
      }
      g.setClip( oldX , oldY , oldW , oldH );
   }
   /**
    * Passes both offsets as 0, so even columns line up with the rows and odd columns sit half a
    * tile higher.
    */
   public static void drawTiledPlain( Graphics g , Image img , int clipX , int clipY , int clipWidth , int clipHeight )
   {
      drawTiled( g , img , clipX , clipY , clipWidth , clipHeight, 0, 0 );
   }
   /**
    * The box is the prompt's width plus 30 wide and 40 high, centred on the screen. Four
    * overlapping fills form the border, with the white fill 5 pixels smaller. For a 100-pixel
    * prompt w=130, so the outer fill starts at x=(176-130)/2-3=20 and y=(182-40)/2-3=68.
    */
   public void drawQuitDialog( Graphics g )
   {
      String str = getString("Quit_Game") + "?";
      int w = g.getFont().stringWidth( str ) + 30;
      int height = 40;
      g.setColor( 0x92D955 );
      g.fillRect( (screenWidth - w) / 2 - 3 , 
            (screenHeight- height) / 2 - 3 , 
            w , 
            height );
      g.setColor( 0x3f8b45 );
      g.fillRect( (screenWidth - w) / 2 - 2 , 
            (screenHeight- height) / 2 - 2 , w , height );
      g.setColor( 0x6fc054 );
      g.fillRect( (screenWidth - w) / 2 - 2 , 
            (screenHeight- height) / 2 - 2 , w - 1 , height - 1 );
      g.setColor( 0xFFFFFF );
      g.fillRect( (screenWidth - w) / 2 , 
            (screenHeight- height) / 2 , w - 5 , height - 5 );
      g.setColor( 0x000000 );
      // Centred horizontally, with the baseline 5 pixels below screen centre: y=96 for a height of
      // 182.
      g.drawString( str , screenWidth / 2 , screenHeight / 2 + 5 , Graphics.BASELINE | Graphics.HCENTER );
   }

   public static void drawString( Graphics g , int textColor , int bgColor , String text , int x , int y , int anchor)
   {
      g.setColor(textColor);
      g.drawString(text, x, y, anchor);
   }

   public static void drawShadowString( Graphics g , int textColor , int shadowColor , int bgColor , String text , int x , int y , int anchor )
   {
      // The shadow is drawn first, one pixel down and right, so the main text covers it.
      g.setColor(shadowColor);
      g.drawString(text, x+1, y+1, anchor);
      g.setColor(textColor);
      g.drawString(text, x, y, anchor);
   }

   public static void drawOutlinedString( Graphics g , int textColor , int outlineColor , String text , int x , int y , int anchor )
   {
      // Draws the text in outlineColor at all eight one-pixel neighbours, then in textColor on
      // top, which leaves a one-pixel outline.
      g.setColor(outlineColor);
      g.drawString(text, x+1, y, anchor);
      g.drawString(text, x-1, y, anchor);
      g.drawString(text, x, y+1, anchor);
      g.drawString(text, x, y-1, anchor);
      g.drawString(text, x-1, y-1, anchor);
      g.drawString(text, x+1, y-1, anchor);
      g.drawString(text, x-1, y+1, anchor);
      g.drawString(text, x+1, y+1, anchor);

      g.setColor(textColor);
      g.drawString(text, x, y, anchor);
   }
}
