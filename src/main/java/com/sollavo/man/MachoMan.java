/*
 * Plays one of 39 bundled sounds per button, and lets the user copy any of them to a file that can
 * be picked as a ringtone or notification. onCreate registers raw resources sound1 to sound39 with
 * a MachoManManager under the numbers 1 to 39. It then gives each button a click listener that
 * plays its number, and replaces the button's id with its raw resource id. A long press opens a
 * context menu whose items carry that resource id, and onContextItemSelected passes it to
 * setRingtone or setNotification. Those copy the resource bytes to a fixed file, ask the media
 * scanner to index it, and add a MediaStore row unless a row with the same title is already
 * flagged for that use.
 */
package com.sollavo.man;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Activity behind the main layout; the options menu only shows help and about dialogs or finishes
 * the activity, while all saving goes through the per-button context menu.
 */
public class MachoMan extends Activity {
	/**
	 * Created once in onCreate and captured by every click listener, so the sounds must be added
	 * before any button can be pressed.
	 */
	private MachoManManager macho;

	/**
	 * Buttons 1 to 39 of the main layout; each is bound in onCreate to the sound with the same
	 * number.
	 */
	private Button machoButton1;
	private Button machoButton2;
	private Button machoButton3;
	private Button machoButton4;
	private Button machoButton5;
	private Button machoButton6;
	private Button machoButton7;
	private Button machoButton8;
	private Button machoButton9;
	private Button machoButton10;
	private Button machoButton11;
	private Button machoButton12;
	private Button machoButton13;
	private Button machoButton14;
	private Button machoButton15;
	private Button machoButton16;
	private Button machoButton17;
	private Button machoButton18;
	private Button machoButton19;
	private Button machoButton20;
	private Button machoButton21;
	private Button machoButton22;
	private Button machoButton23;
	private Button machoButton24;
	private Button machoButton25;
	private Button machoButton26;
	private Button machoButton27;
	private Button machoButton28;
	private Button machoButton29;
	private Button machoButton30;
	private Button machoButton31;
	private Button machoButton32;
	private Button machoButton33;
	private Button machoButton34;
	private Button machoButton35;
	private Button machoButton36;
	private Button machoButton37;
	private Button machoButton38;
	private Button machoButton39;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Makes the hardware volume keys adjust the music stream while this activity is in front,
        // rather than the ringer volume.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Built with the base context, the same context setRingtone and setNotification use to
		// open the raw resources.
		macho = new MachoManManager(this.getBaseContext());
		// The numbers 1 to 39 given here are the keys each click listener later passes to
		// playSound, so a key added here needs a matching playSound call and the reverse.
		macho.addSound(1, R.raw.sound1);
		macho.addSound(2, R.raw.sound2);
		macho.addSound(3, R.raw.sound3);
		macho.addSound(4, R.raw.sound4);
		macho.addSound(5, R.raw.sound5);
		macho.addSound(6, R.raw.sound6);
		macho.addSound(7, R.raw.sound7);
		macho.addSound(8, R.raw.sound8);
		macho.addSound(9, R.raw.sound9);
		macho.addSound(10, R.raw.sound10);
		macho.addSound(11, R.raw.sound11);
		macho.addSound(12, R.raw.sound12);
		macho.addSound(13, R.raw.sound13);
		macho.addSound(14, R.raw.sound14);
		macho.addSound(15, R.raw.sound15);
		macho.addSound(16, R.raw.sound16);
		macho.addSound(17, R.raw.sound17);
		macho.addSound(18, R.raw.sound18);
		macho.addSound(19, R.raw.sound19);
		macho.addSound(20, R.raw.sound20);
		macho.addSound(21, R.raw.sound21);
		macho.addSound(22, R.raw.sound22);
		macho.addSound(23, R.raw.sound23);
		macho.addSound(24, R.raw.sound24);
		macho.addSound(25, R.raw.sound25);
		macho.addSound(26, R.raw.sound26);
		macho.addSound(27, R.raw.sound27);
		macho.addSound(28, R.raw.sound28);
		macho.addSound(29, R.raw.sound29);
		macho.addSound(30, R.raw.sound30);
		macho.addSound(31, R.raw.sound31);
		macho.addSound(32, R.raw.sound32);
		macho.addSound(33, R.raw.sound33);
		macho.addSound(34, R.raw.sound34);
		macho.addSound(35, R.raw.sound35);
		macho.addSound(36, R.raw.sound36);
		macho.addSound(37, R.raw.sound37);
		macho.addSound(38, R.raw.sound38);
		macho.addSound(39, R.raw.sound39);
		
		// Each button's id becomes its raw sound resource so the context menu can save it
		machoButton1 = findViewById(R.id.button1);
		// After setId the view no longer answers to R.id.button1; onCreateContextMenu reads this
		// new id, and setRingtone and setNotification open it as a raw resource.
		machoButton1.setId(R.raw.sound1);
		// A long press on the button now calls onCreateContextMenu with this button as the view.
		this.registerForContextMenu(machoButton1);
		// The listener reads the macho field when clicked, so it plays whatever manager onCreate
		// stored there.
		machoButton1.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound1
				macho.playSound(1);
			}
		});
		
		// Same four steps as button1, with sound2 as both the playback key and the new view id;
		// the remaining buttons repeat this with their own number.
		machoButton2 = findViewById(R.id.button2);
		machoButton2.setId(R.raw.sound2);
		this.registerForContextMenu(machoButton2);
		machoButton2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound2
				macho.playSound(2);
			}
		});
		
		machoButton3 = findViewById(R.id.button3);
		machoButton3.setId(R.raw.sound3);
		this.registerForContextMenu(machoButton3);
		machoButton3.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound3
				macho.playSound(3);
			}
		});
		
		machoButton4 = findViewById(R.id.button4);
		machoButton4.setId(R.raw.sound4);
		this.registerForContextMenu(machoButton4);
		machoButton4.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound4
				macho.playSound(4);
			}
		});

		machoButton5 = findViewById(R.id.button5);
		machoButton5.setId(R.raw.sound5);
		this.registerForContextMenu(machoButton5);
		machoButton5.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound5
				macho.playSound(5);
			}
		});
		
		machoButton6 = findViewById(R.id.button6);
		machoButton6.setId(R.raw.sound6);
		this.registerForContextMenu(machoButton6);
		machoButton6.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound6
				macho.playSound(6);
			}
		});
		
		machoButton7 = findViewById(R.id.button7);
		machoButton7.setId(R.raw.sound7);
		this.registerForContextMenu(machoButton7);
		machoButton7.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound7
				macho.playSound(7);
			}
		});
		
		machoButton8 = findViewById(R.id.button8);
		machoButton8.setId(R.raw.sound8);
		this.registerForContextMenu(machoButton8);
		machoButton8.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound8
				macho.playSound(8);
			}
		});
		
		machoButton9 = findViewById(R.id.button9);
		machoButton9.setId(R.raw.sound9);
		this.registerForContextMenu(machoButton9);
		machoButton9.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound9
				macho.playSound(9);
			}
		});
		
		machoButton10 = findViewById(R.id.button10);
		machoButton10.setId(R.raw.sound10);
		this.registerForContextMenu(machoButton10);
		machoButton10.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound10
				macho.playSound(10);
			}
		});
		
		machoButton11 = findViewById(R.id.button11);
		machoButton11.setId(R.raw.sound11);
		this.registerForContextMenu(machoButton11);
		machoButton11.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound11
				macho.playSound(11);
			}
		});
		
		machoButton12 = findViewById(R.id.button12);
		machoButton12.setId(R.raw.sound12);
		this.registerForContextMenu(machoButton12);
		machoButton12.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound12
				macho.playSound(12);
			}
		});
		
		machoButton13 = findViewById(R.id.button13);
		machoButton13.setId(R.raw.sound13);
		this.registerForContextMenu(machoButton13);
		machoButton13.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound13
				macho.playSound(13);
			}
		});
		
		machoButton14 = findViewById(R.id.button14);
		machoButton14.setId(R.raw.sound14);
		this.registerForContextMenu(machoButton14);
		machoButton14.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound14
				macho.playSound(14);
			}
		});
		
		machoButton15 = findViewById(R.id.button15);
		machoButton15.setId(R.raw.sound15);
		this.registerForContextMenu(machoButton15);
		machoButton15.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound15
				macho.playSound(15);
			}
		});
		
		machoButton16 = findViewById(R.id.button16);
		machoButton16.setId(R.raw.sound16);
		this.registerForContextMenu(machoButton16);
		machoButton16.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound16
				macho.playSound(16);
			}
		});
		
		machoButton17 = findViewById(R.id.button17);
		machoButton17.setId(R.raw.sound17);
		this.registerForContextMenu(machoButton17);
		machoButton17.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound17
				macho.playSound(17);
			}
		});
		
		machoButton18 = findViewById(R.id.button18);
		machoButton18.setId(R.raw.sound18);
		this.registerForContextMenu(machoButton18);
		machoButton18.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound18
				macho.playSound(18);
			}
		});
		
		machoButton19 = findViewById(R.id.button19);
		machoButton19.setId(R.raw.sound19);
		this.registerForContextMenu(machoButton19);
		machoButton19.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound19
				macho.playSound(19);
			}
		});
		
		machoButton20 = findViewById(R.id.button20);
		machoButton20.setId(R.raw.sound20);
		this.registerForContextMenu(machoButton20);
		machoButton20.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound20
				macho.playSound(20);
			}
		});
		
		machoButton21 = findViewById(R.id.button21);
		machoButton21.setId(R.raw.sound21);
		this.registerForContextMenu(machoButton21);
		machoButton21.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound21
				macho.playSound(21);
			}
		});
		
		machoButton22 = findViewById(R.id.button22);
		machoButton22.setId(R.raw.sound22);
		this.registerForContextMenu(machoButton22);
		machoButton22.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound22
				macho.playSound(22);
			}
		});
		
		machoButton23 = findViewById(R.id.button23);
		machoButton23.setId(R.raw.sound23);
		this.registerForContextMenu(machoButton23);
		machoButton23.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound23
				macho.playSound(23);
			}
		});
		
		machoButton24 = findViewById(R.id.button24);
		machoButton24.setId(R.raw.sound24);
		this.registerForContextMenu(machoButton24);
		machoButton24.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound24
				macho.playSound(24);
			}
		});
		
		machoButton25 = findViewById(R.id.button25);
		machoButton25.setId(R.raw.sound25);
		this.registerForContextMenu(machoButton25);
		machoButton25.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound25
				macho.playSound(25);
			}
		});
		
		machoButton26 = findViewById(R.id.button26);
		machoButton26.setId(R.raw.sound26);
		this.registerForContextMenu(machoButton26);
		machoButton26.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound26
				macho.playSound(26);
			}
		});
		
		machoButton27 = findViewById(R.id.button27);
		machoButton27.setId(R.raw.sound27);
		this.registerForContextMenu(machoButton27);
		machoButton27.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound27
				macho.playSound(27);
			}
		});
		
		machoButton28 = findViewById(R.id.button28);
		machoButton28.setId(R.raw.sound28);
		this.registerForContextMenu(machoButton28);
		machoButton28.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound28
				macho.playSound(28);
			}
		});
		
		machoButton29 = findViewById(R.id.button29);
		machoButton29.setId(R.raw.sound29);
		this.registerForContextMenu(machoButton29);
		machoButton29.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound29
				macho.playSound(29);
			}
		});
		
		machoButton30 = findViewById(R.id.button30);
		machoButton30.setId(R.raw.sound30);
		this.registerForContextMenu(machoButton30);
		machoButton30.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound30
				macho.playSound(30);
			}
		});
		
		machoButton31 = findViewById(R.id.button31);
		machoButton31.setId(R.raw.sound31);
		this.registerForContextMenu(machoButton31);
		machoButton31.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound31
				macho.playSound(31);
			}
		});
		
		machoButton32 = findViewById(R.id.button32);
		machoButton32.setId(R.raw.sound32);
		this.registerForContextMenu(machoButton32);
		machoButton32.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound32
				macho.playSound(32);
			}
		});
		
		machoButton33 = findViewById(R.id.button33);
		machoButton33.setId(R.raw.sound33);
		this.registerForContextMenu(machoButton33);
		machoButton33.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound33
				macho.playSound(33);
			}
		});
		
		machoButton34 = findViewById(R.id.button34);
		machoButton34.setId(R.raw.sound34);
		this.registerForContextMenu(machoButton34);
		machoButton34.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound34
				macho.playSound(34);
			}
		});
		
		machoButton35 = findViewById(R.id.button35);
		machoButton35.setId(R.raw.sound35);
		this.registerForContextMenu(machoButton35);
		machoButton35.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound35
				macho.playSound(35);
			}
		});
		
		machoButton36 = findViewById(R.id.button36);
		machoButton36.setId(R.raw.sound36);
		this.registerForContextMenu(machoButton36);
		machoButton36.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound36
				macho.playSound(36);
			}
		});
		
		machoButton37 = findViewById(R.id.button37);
		machoButton37.setId(R.raw.sound37);
		this.registerForContextMenu(machoButton37);
		machoButton37.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound37
				macho.playSound(37);
			}
		});
		
		machoButton38 = findViewById(R.id.button38);
		machoButton38.setId(R.raw.sound38);
		this.registerForContextMenu(machoButton38);
		machoButton38.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound38
				macho.playSound(38);
			}
		});
		
		// Last of the 39 button blocks; another sound needs a button in the layout, an addSound
		// call above, and a block like this one.
		machoButton39 = findViewById(R.id.button39);
		machoButton39.setId(R.raw.sound39);
		this.registerForContextMenu(machoButton39);
		machoButton39.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Play sound39
				macho.playSound(39);
			}
		});
		
		
		
    }

    /**
     * Fills the options menu from R.layout.menu; returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) { 
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.layout.menu, menu);
    	return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result;
		// Each handled item sets result to true, so the framework treats the selection as
		// consumed.
		switch (item.getItemId()) {
			case R.id.menu_ringtone:

				    // Only shows instructions; this item saves nothing, because saving happens per
				    // button through the long-press menu.
				    AlertDialog.Builder rt = new AlertDialog.Builder(this);

				      rt.setTitle("Sound Options");
				      rt.setMessage("1. Hold down the button you wish to " +
				    		  "save as a ringtone/notification." +
				    		  "\n2. Go to the sound settings on your phone and select MachoMan." +
				    		  "\n3.OOOOOH YEEEAH! Enjoy!");
				      // A null listener means pressing Done just closes the dialog.
				      rt.setPositiveButton("Done", null);
				      rt.show();
		
					
					result = true;
				break;
			case R.id.menu_about:
					
					
				    // Static text shown in a dialog, with no action besides dismissing it.
				    AlertDialog.Builder about = new AlertDialog.Builder(this);

				      about.setTitle("About");
				      about.setMessage("Northwind Studio" +
				    		  "\n----------------" +
				    		  "\nPlease email all questions, concerns, suggestions, and thanks to " +
				    		  		"contact@northwind-studio.example" +
				    		  "\nRemember to include the app name!" +
				    		  " Thanks and enjoy!");
				      about.setPositiveButton("Done", null);
				      about.show();
				    
			
					
					result = true;
				break;
			case R.id.menu_quit:
				// Closes this activity; the sound manager is not told to release anything here.
				finish();
					result = true;
				break;
			default:
				// Any id not handled above goes to the Activity default, and its return value is
				// passed back unchanged.
				result = super.onOptionsItemSelected(item);
				break;
		
		}
		return result;
	}
    
    @Override
    public void onCreateContextMenu(ContextMenu machoMenu, View v,
    ContextMenuInfo menuInfo) {
    // Lets the framework add its default entries before the two save items are added.
    super.onCreateContextMenu(machoMenu, v, menuInfo);
    	machoMenu.setHeaderTitle("Sound Options");
    	// Both items take the view id, which is the raw resource id set in onCreate, so they share
    	// an item id; their titles are the only thing that tells them apart later.
    	machoMenu.add(Menu.NONE, v.getId(), Menu.NONE, "Save as Ringtone");
    	machoMenu.add(Menu.NONE, v.getId(), Menu.NONE, "Save as Notification");
    		
    }
    
    /**
     * Handles the two save items, shows a toast when a save returns false, and reports the item as
     * handled either way; any other item returns false.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
		// The title is compared with the same literal passed to add in onCreateContextMenu,
		// because the item id cannot separate ringtone from notification.
		if(item.getTitle() == "Save as Ringtone"){
			if(setRingtone(item.getItemId())==false)
    Toast.makeText(MachoMan.this, "Save failed. Please try again."
    			,Toast.LENGTH_LONG).show();
			
    return true;	
		} else if(item.getTitle()=="Save as Notification"){
			
			if(setNotification(item.getItemId())==false)
	    Toast.makeText(MachoMan.this,"Save failed. Please try again."
	    		,Toast.LENGTH_LONG).show();
			
	return true;
		}
		
		else return false;
	
		   
	}
    
    /**
     * Copies the raw resource whose id is button to a fixed file in the ringtones folder and
     * registers it with MediaStore as a ringtone. It returns false only when reading the resource
     * or writing the file fails; skipping the database insert still returns true. It does not make
     * the file the default ringtone; the Sound Options dialog tells the user to choose it in the
     * phone's settings.
     */
    public boolean setRingtone(int button){
    	
    	
		InputStream fIn = null;

		// button is a raw resource id, not the 1 to 39 number used for playback; a value that is
		// not a resource makes openRawResource throw instead of returning false.
		fIn = getBaseContext().getResources().openRawResource(button);

		byte[] buffer = null;

		try {
			// The buffer is sized from available() and filled by a single read call, so the whole
			// sound is held in memory before anything is written.
			int size = fIn.available();
			buffer = new byte[size];

			fIn.read(buffer);
			fIn.close();

		} catch (IOException e) {
			// Any read failure ends here with false, which makes onContextItemSelected show the
			// failure toast.
			Log.i("failed","IOE1");
			return false;
		}


		// The folder and file name are the same whichever button was pressed, so each save
		// replaces the previous ringtone file's contents.
		String path = "/sdcard/media/audio/ringtones/";
		String filename = "MachoMan.ogg";

		// mkdirs also creates missing parent folders; its result is not checked, and if the folder
		// is still missing the FileOutputStream below throws FileNotFoundException and the method
		// returns false.
		boolean exists = (new File(path)).exists();
		if(!exists){
			new File(path).mkdirs();
		}

		FileOutputStream save = null;

		try {

			// Opening the stream truncates an existing MachoMan.ogg, so a shorter sound leaves no
			// bytes from an earlier, longer one.
			save = new FileOutputStream(path + filename);

			save.write(buffer);
			save.flush();
			save.close();
		}catch(FileNotFoundException e){
			Log.i("failed","FNFE1");
			return false;
		}catch (IOException e) {
			Log.i("failed","IOE2");
			try { save.close(); } catch (IOException e2) {}
			return false;
		}

		// Asks the media scanner to index the new file; the broadcast is asynchronous, so the
		// query below may run before the scanner has added its own row.
		sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + path + filename))
		);

		// The same path as the written file, used for the DATA column and to choose the content
		// URI.
		File ringtone = new File(path, filename);

		ContentValues values = new ContentValues();
		// DATA holds the absolute path, which is how the MediaStore row points at the copied file.
		values.put(MediaStore.MediaColumns.DATA, ringtone.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, "MachoMan");
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
		values.put(MediaStore.Audio.Media.ARTIST, "NorthwindStudio");
		// Only IS_RINGTONE is true, so the row is offered as a ringtone but not as a notification,
		// alarm or music track.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		
		// The order matters: cursor.getInt(1) below reads the second entry, IS_RINGTONE.
		final String[] projection = { MediaStore.MediaColumns.TITLE, MediaStore.Audio.Media.IS_RINGTONE };
		// getContentUriForPath picks the audio table for the storage the path lives on; the query
		// matches on title alone, so notification rows titled "MachoMan" are counted too.
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.getContentUriForPath(ringtone.getAbsolutePath()), 
				projection,
				"title=?", new String[] { "MachoMan" }, 
				null);

		// Only insert when no existing entry with this title is already a ringtone
		if(cursor != null && cursor.getCount() > 0) {
			// matches counts matching rows and unflagged counts those not flagged as ringtones. For
			// example, with 3 rows of which 1 is a ringtone, matches is 3 and unflagged is 2, so
			// nothing is inserted.
			int matches = 0;
			int unflagged = 0;
			
			// getCount is above zero here, so moveToFirst lands on a row and the do-while body
			// runs at least once.
			cursor.moveToFirst();
			
			do{
				matches++;
				Log.i("test", cursor.toString());
			    if(cursor != null && cursor.getInt(1) == 0)
			    	unflagged++;
			    
			  } while(cursor.moveToNext());
			
			if(matches==unflagged){
			Log.i("ringtone","Writing to database");
			// The Uri returned by insert is not used, and a failed insert still leads to a true
			// result.
			getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(ringtone.getAbsolutePath()),  values);
			}

		}else {
			// Reached when the query returned null or matched no rows, so the row is inserted
			// without checking flags.
			Log.i("ringtone","Writing to database");
			getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(ringtone.getAbsolutePath()), values);

		}
		// The cursor is closed on both branches, but only after the inserts, and only when the
		// query returned one.
		if(cursor != null)
			cursor.close();
    	// true means the file was written, not that a new MediaStore row was added.
    	return true;
    }
    
    /**
     * Same steps as setRingtone, but writing to the notifications folder and flagging the row only
     * as a notification. Because the folder differs, a ringtone save and a notification save can
     * hold different sounds at once, even though both files are named MachoMan.ogg. Returns false
     * only when reading the resource or writing the file fails.
     */
    public boolean setNotification(int button){
    	
		InputStream fIn = null;

		// As in setRingtone, button is the raw resource id taken from the context menu item.
		fIn = getBaseContext().getResources().openRawResource(button);

		byte[] buffer = null;

		try {
			int size = fIn.available();
			buffer = new byte[size];

			fIn.read(buffer);
			fIn.close();

		} catch (IOException e) {
			// Shares its log tag and text with setRingtone, so the log alone does not show which
			// save failed.
			Log.i("failed","IOE1");
			return false;
		}


		// Fixed notifications folder; each notification save overwrites the one before, whichever
		// button it came from.
		String path = "/sdcard/media/audio/notifications/";
		String filename = "MachoMan.ogg";

		boolean exists = (new File(path)).exists();
		if(!exists){
			new File(path).mkdirs();
		}

		FileOutputStream save = null;

		try {

			// Truncates any earlier notification copy before the new bytes are written.
			save = new FileOutputStream(path + filename);

			save.write(buffer);
			save.flush();
			save.close();
		}catch(FileNotFoundException e){
			Log.i("failed","FNFE1");
			return false;
		}catch (IOException e) {
			Log.i("failed","IOE2");
			try { save.close(); } catch (IOException e2) {}
			return false;
		}

		// Same asynchronous scanner request as in setRingtone, for the notification file.
		sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + path + filename))
		);

		File notification = new File(path, filename);

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, notification.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, "MachoMan");
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
		values.put(MediaStore.Audio.Media.ARTIST, "NorthwindStudio");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		// Only IS_NOTIFICATION is true, so this row does not appear as a ringtone.
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		
		// getInt(1) below reads IS_NOTIFICATION, the second entry in this projection.
		final String[] projection = { MediaStore.MediaColumns.TITLE, MediaStore.Audio.Media.IS_NOTIFICATION };
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.getContentUriForPath(notification.getAbsolutePath()), 
				projection,
				"title=?", new String[] { "MachoMan" }, 
				null);

		// Only insert when no existing entry with this title is already a notification
		if(cursor != null && cursor.getCount() > 0) {
			// Ringtone rows share the "MachoMan" title but have IS_NOTIFICATION 0, so they
			// increase unflagged and do not block the insert. With one ringtone row and no
			// notification row, matches and unflagged are both 1, so the insert happens.
			int matches = 0;
			int unflagged = 0;
			
			// A count above zero means there is a first row, so the loop body runs at least once.
			cursor.moveToFirst();
			
			do{
				matches++;
			    if(cursor != null && cursor.getInt(1) == 0)
			    	unflagged++;
	}while(cursor.moveToNext());
			
			if(matches==unflagged){
				Log.i("notification","Writing to database");
				
			// Inserted only when none of the rows titled "MachoMan" is flagged as a notification;
			// the returned Uri is ignored.
			getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(notification.getAbsolutePath()),  values);
			}

		}else {
			// A null cursor or zero matching rows leads straight to the insert, with no flag
			// check.
			Log.i("notification","Writing to database");
			getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(notification.getAbsolutePath()), values);

		}
		// Closed only after the insert, on both branches, and only when the query returned a
		// cursor.
		if(cursor != null)
			cursor.close();
    	// Returns true whether or not a row was inserted, so the caller shows no toast when the
    	// insert is skipped.
    	return true;
    }
    
    
}
