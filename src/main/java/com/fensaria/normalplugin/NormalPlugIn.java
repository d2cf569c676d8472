/*
 * Static helpers that a game's Android activities call to leave or background the game, back up
 * and restore save files, compose support e-mails, and show progress, tip and rating dialogs. Save
 * files move between the app's internal files directory and a public external backup/<package>
 * folder. UI work is posted with runOnUiThread, and the one static progress dialog is shared by
 * the show and dismiss methods. The backup, restore and mail paths check external-storage state
 * first and swallow I/O failures, so callers see only missing output or a null result. isInsideDir
 * keeps caller-supplied file names inside the expected folders.
 */
package com.fensaria.normalplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.fensaria.DeviceUtil.PhoneInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * All members are static, so there is no per-instance state; the only shared state is
 * mProgressDialog.
 */
public class NormalPlugIn
{
	/**
	 * One dialog shared by both showProgressDialog overloads and dismissProgressDialog. It is only
	 * read and replaced inside runnables run on the UI thread, so at most one is referenced, and a
	 * new show replaces a hidden dialog instead of stacking a second visible one.
	 */
	public static ProgressDialog mProgressDialog = null;
	
	/**
	 * Looks up a layout resource by name in this app's own package; Android's getIdentifier yields
	 * 0 when no layout of that name exists, so callers should treat 0 as not found.
	 */
	public static int getLayoutResIDByName(Context context, String layout)
	{	  
		return context.getResources().getIdentifier(layout, "layout", context.getPackageName());
	}
	
	/**
	 * Sends the user to the home screen instead of closing the activity; the activity is finished
	 * only when starting the home intent throws, so normally it stays alive in the background.
	 */
	public static void ActivityFinish(final Activity act)
	{
		act.runOnUiThread(new Runnable()
		{			
			@Override
			public void run()
			{
				try
				{
					Intent intent = new Intent(Intent.ACTION_MAIN);
		            intent.addCategory(Intent.CATEGORY_HOME);
		            act.startActivity(intent);
				}
				catch(Exception e)
				{
					act.finish();
				}
			}
		});
	}
	
	
	/**
	 * Same steps as LeaveGame. During a phone call or without phone service it asks the activity
	 * to show its own leave dialog; otherwise it backgrounds the game and then either lets the
	 * activity save through callme or kills the process.
	 */
	public static void CocosLeaveGame(final Activity activity, final boolean isSaveData)
	{
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				// 如果通話中或無訊號強制關閉遊戲
		        if(PhoneInfo.isPhoneCalling(activity) || PhoneInfo.isPhoneServiceOutOf(activity))
		        {		        	
		        	try{
		        		// Resolved by reflection, so the activity needs a public no-argument
		        		// method of exactly this name; if it is missing or throws, the activity is
		        		// finished instead.
		        		activity.getClass().getMethod("showLeaveGameDialog_ForBail").invoke(activity);
		        	}
		        	catch(Exception e)
		        	{
		        		activity.finish();
		        	}	       

		        	// Returning here skips the home intent, the save call and the process kill,
		        	// leaving shutdown to the activity's dialog.
		        	return;
		        }
		        
				try
				{			
					Intent intent = new Intent(Intent.ACTION_MAIN);
		            intent.addCategory(Intent.CATEGORY_HOME);
		            activity.startActivity(intent);
				}
				catch(Exception e)
				{
					
				}
			
		
				// With isSaveData the process stays alive so callme can run; without it the
				// process is killed right after the home intent is started.
				if(isSaveData)
				{
					try
					{
						// getMethod finds only public methods, so a non-public callme is not found
						// and the exception is ignored, leaving the game backgrounded but still
						// running.
						activity.getClass().getMethod("callme").invoke(activity);
					}
					catch(Exception e)
					{
						
					}
				}
				else
				{					
					Process.killProcess(Process.myPid());
				}					
			}
		});	
	}	
	
	/**
	 * The phone-state check comes first, so a call or lost service bypasses the normal
	 * home-then-save-or-kill path.
	 */
	public static void LeaveGame(final Activity activity, final boolean isSaveData)
	{
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
                // 如果通話中或無訊號強制關閉遊戲
                if(PhoneInfo.isPhoneCalling(activity) || PhoneInfo.isPhoneServiceOutOf(activity))
                {

                    try{
                        activity.getClass().getMethod("showLeaveGameDialog_ForBail").invoke(activity);
                    }
                    catch(Exception e)
                    {
                        activity.finish();
                    }

                    return;
                }

				// Starting the home activity first puts the game in the background before any save
				// or kill step; a failure here is ignored and the later steps still run.
				try
				{
					Intent intent = new Intent(Intent.ACTION_MAIN);
		            intent.addCategory(Intent.CATEGORY_HOME);
		            activity.startActivity(intent);
				}
				catch(Exception e)
				{

				}


				if(isSaveData)
				{
					try
					{
						activity.getClass().getMethod("callme").invoke(activity);
					}
					catch(Exception e)
					{

					}
				}
				else
				{
					Process.killProcess(Process.myPid());
				}
			}
		});
	}

	/**
	 * Path of the app's private files directory, the same folder the backup, restore and mail
	 * methods read from and write to.
	 */
	public static String InternalWritePath(Context context)
	{
		return context.getFilesDir().getPath();
	}
	
	
	/**
	 * Copies a fixed list of ten save files from the internal files directory to backup/<package>
	 * in public external storage, overwriting earlier copies. The progress dialog is shown first
	 * and dismissed on both the early-return and the normal path.
	 */
	public static void SaveDataToSDCard(Activity activity )
	{
		showProgressDialog(activity );
		// Both checks pass only for MEDIA_MOUNTED, because the writable check rejects read-only
		// media.
		if(!isExtStorageReadable() || !isExtStorageWritable() )
		{
			dismissProgressDialog(activity );
			return; 
		}
			
		// The parent backup folder is made first because mkdir creates only one level; making
		// backup/<package> while backup is absent would fail.
		File file = Environment.getExternalStoragePublicDirectory("backup");	
		if(!file.exists() )
			file.mkdir();
				
		file = Environment.getExternalStoragePublicDirectory("backup" +File.separator +activity.getPackageName() );
				
			
		if(!file.exists() )
		{
			file.mkdir();		
		}
		
		// Names are relative to getFilesDir(); the list index pairs each source file with its
		// target name below, so both lists must keep the same order.
		ArrayList<String> sourcename = new ArrayList<String>();
		sourcename.add("_0");
		sourcename.add("_1");
		sourcename.add("_2");
		sourcename.add("_3");
		sourcename.add("_4");
		sourcename.add("_5");
		sourcename.add("collectAmount.json");		
		sourcename.add("OwnItems.dat");
		sourcename.add("PlayerStatus.dat");
		sourcename.add("rwrec.bin");			
	
				
		ArrayList<File> sourceFile = new ArrayList<File>();
		
		
		for(int i = 0; i < sourcename.size(); i++ )
		{			
			sourceFile.add(  new File(activity.getFilesDir() +File.separator +sourcename.get(i) )); 
		}

			
		for(int i = 0 ; i < sourceFile.size(); i++ )
		{
			
			// Each file is copied in its own try, so a missing source only skips that file and the
			// loop goes on with the rest.
			try(InputStream is = new FileInputStream( sourceFile.get(i) )){
				File targetFile = new File(Environment.getExternalStoragePublicDirectory("backup") + File.separator + activity.getPackageName() + File.separator + sourcename.get(i));
				try(OutputStream os = new FileOutputStream(targetFile)){
					// Copies one byte per read and write call until read returns -1;
					// try-with-resources closes both streams even when a write fails.
					for(int b; (b = is.read()) != -1; )
					{
						os.write(b);	
					}
				}
			}
			catch(Exception e)
			{
				
			}	
		}
		
		dismissProgressDialog(activity );
		
	}
	
	/**
	 * Restores one named file from backup/<package> into the internal files directory, overwriting
	 * any file of that name. It returns silently when storage is unavailable, a folder or the file
	 * is missing, the name escapes either folder, or the copy fails.
	 */
	public static void CopySDFileToAPKFilesDir(Context context, String fileName)
	{
		
		if(!isExtStorageReadable() || !isExtStorageWritable() )
		{
			return;
		}
		
		
		File file = Environment.getExternalStoragePublicDirectory("backup");
		if(!file.exists() )
		{			
			return;
		}
		
		file = Environment.getExternalStoragePublicDirectory("backup" +File.separator +context.getPackageName() );		
			
		if(!file.exists() )
		{
			return;	
		}
		
		try{
			file = new File( Environment.getExternalStoragePublicDirectory("backup") + File.separator + context.getPackageName() + File.separator + fileName);
			
			// Source and target are both checked: a name such as "../x" canonicalizes outside
			// backup/<package> or outside the files directory, so startsWith fails and nothing is
			// copied.
			if(!isInsideDir(new File(Environment.getExternalStoragePublicDirectory("backup"), context.getPackageName()), file)
					|| !isInsideDir(context.getFilesDir(), new File( context.getFilesDir() + File.separator + fileName )))
				return;
			if(!file.exists() )
				return;
			
			try(InputStream is = new FileInputStream(file)){
				File targetFile = new File( context.getFilesDir() + File.separator + fileName );
				try(OutputStream os = new FileOutputStream(targetFile)){
					for(int b; (b = is.read()) != -1; )
					{
						os.write(b);	
					}
				}
			}
		}
		catch(Exception e)
		{
			
		}		
	}
	
	
	/**
	 * Reads a text file from backup/<package> and joins its lines with no separator, so lines "a"
	 * and "b" give "ab" and an empty file gives "". Null means storage unavailable, a missing
	 * folder or file, a name outside the folder, or a read error.
	 */
	public static String GetDataFromSDCard(Context context, String fileName)
	{
		
		// Reading also demands the writable state here, so read-only media returns null.
		if(!isExtStorageReadable() || !isExtStorageWritable() )
		{
			return null; 
		}
		
		
		File file = Environment.getExternalStoragePublicDirectory("backup");
		if(!file.exists() )
		{			
			return null;
		}
		
		file = Environment.getExternalStoragePublicDirectory("backup" +File.separator +context.getPackageName() );		
			
		if(!file.exists() )
		{
			return null;	
		}
		String s = "";
		
		try{
			file = new File( Environment.getExternalStoragePublicDirectory("backup") + File.separator + context.getPackageName() + File.separator + fileName);
			// Only the source folder is checked, since this method writes nothing.
			if(!isInsideDir(new File(Environment.getExternalStoragePublicDirectory("backup"), context.getPackageName()), file))
				return null;
			try(BufferedReader reader = 
	        new BufferedReader( new FileReader (file))){
		    String         line = null;
		
		    while( ( line = reader.readLine() ) != null ) 
		    {		    	
		       s += line;       
		    }
			}
			
		}
		catch(Exception e)
		{
			// Catches FileNotFoundException for an absent file as well as canonical-path
			// IOExceptions from isInsideDir.
			return null;
		}		
		return s;
	}
	
	
	/**
	 * Opens a mail chooser prefilled with a support address, a localized subject and a body
	 * listing app version, OS release, device name, UID and the server string. When external
	 * storage is usable it zips _0 to _5, plus _Pay when isCn is false, into _6.zip in the public
	 * Pictures folder and attaches it.
	 */
	public static void IWantSendMail(Context context, String UID, boolean isCn, String server)
	{	
		// Without a connected active network nothing is shown and the caller is not told.
		if(!NetWorkConnected(context))
			{				
				return;
			}
			
			final Intent intent = new Intent(Intent.ACTION_SEND);		
		
		File _0 = new File( context.getFilesDir()+"/_0");
		File _1 = new File( context.getFilesDir()+"/_1");
		File _2 = new File( context.getFilesDir()+"/_2");
		File _3 = new File( context.getFilesDir()+"/_3");
		
		File _4 = new File( context.getFilesDir()+"/_4");
		File _5 = new File( context.getFilesDir()+"/_5");		
		File _Pay = new File(context.getFilesDir()+"/_Pay");
		
		ArrayList<File> sourceFile = new ArrayList<File>();
		sourceFile.add(_0);
		sourceFile.add(_1);
		sourceFile.add(_2);
		sourceFile.add(_3);
		sourceFile.add(_4);
		sourceFile.add(_5);		
		
		
		
		if(!isCn)
		{
			sourceFile.add(_Pay);
		}
		
			
		// These defaults stay in the body when a package lookup fails, so the mail then reports -1
		// for that field.
		int vc 		= -1;		
		String vn 	= "-1";		
		try
		{
			vc = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} 
		catch(NameNotFoundException e1)
		{		
			e1.printStackTrace();
		}
			
			
			
		try
		{
			vn = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch(NameNotFoundException e1)
		{		
			e1.printStackTrace();
		}
		
		
			
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});
			
		// isCn picks one of two localized subject and body texts; the chooser title below follows
		// the same flag.
		if(isCn)
		{	
			intent.putExtra(Intent.EXTRA_SUBJECT, "開心補魚客服回報");
			intent.putExtra(Intent.EXTRA_TEXT, 
			"請留下您寶貴的建議及意見\n\n\n\n\n以下信息有助確認您的問題，建議保留\nApp:開心捕魚(versionCode:" + vc +"  VersionName: " +vn +")"
			+"\n" 	+"OS Version:"+Build.VERSION.RELEASE 
			+"\n"	+"Device:" + getDeviceName()
			+"\n"	+"UID:"+ UID									
			+"\n"	+ server);
		}
		else
		{			
			intent.putExtra(Intent.EXTRA_SUBJECT, "开心补鱼客服回报");
			intent.putExtra(Intent.EXTRA_TEXT, 
			"请留下您宝贵的建议及意见\n\n\n\n\n以下信息有助确认您的问题，建议保留\nApp:开心补鱼(versionCode:" + vc +"  VersionName: " +vn +")"
				+"\n" 	+"OS Version:"+Build.VERSION.RELEASE 
				+"\n"	+"Device:" + getDeviceName()
				+"\n"	+"UID:"+ UID									
				+"\n"	+ server);
		}


		if (isExtStorageWritable() && isExtStorageReadable())
		{
			try {
				// CompZip overwrites any earlier _6.zip; if it throws, the attachment extra is
				// never set and the mail carries text only.
				CompZip(sourceFile,
						Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
								+ "/_6.zip");

				intent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file://"
								+ Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
								+ "/_6.zip"));
			} catch (Exception e) {
			       
			}
		}

		// The type is application/zip even when no attachment was added.
		intent.setType("application/zip");
		
		if(isCn)
		{
			context.startActivity(Intent.createChooser(intent, "請選擇Email app"));
		}
		else
		{
			context.startActivity(Intent.createChooser(intent, "请选择Email app"));
		}
	}
		
		
		
	/**
	 * Reads a string from the application's manifest meta-data by key; a failed package lookup is
	 * logged and the literal text "NameNotFoundException" is returned in place of a value.
	 */
	public static String GetMetaData(Activity activity, String key)
	{		
		try
		{
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData.getString(key);
		}
		catch(NameNotFoundException e)
		{	
			Log.e("mylog", " Exception = " + e.toString());
		}
		return "NameNotFoundException";
	}
	
	public static String GetPackageName(Activity act)
	{
		return act.getPackageName();	
	}
		
	/**
	 * True only when an active network exists, reports isConnected, and its state is CONNECTED; no
	 * service, no active network or any exception yields false.
	 */
	public static boolean NetWorkConnected(Context context)
	{	
		
		try
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connectivityManager != null)
			{
		 		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		 		if(info != null)
				{
					if(info.isConnected())
					{
						if((info.getState()==NetworkInfo.State.CONNECTED))
							return true;				
					}
				}
		 	}
			return false;
		}
	 	catch(Exception e)
		{
			Log.v("mylog", "NetWorkConnected e = " + e.toString());
			return false;
		}	
	}	
	
	
	/**
	 * Writes each readable source as one zip entry named by its bare file name, so two sources
	 * with the same name make putNextEntry throw a ZipException. Files that cannot be opened are
	 * left out, so the zip may hold no entries.
	 */
	public static File CompZip(ArrayList<File> sourceFile, String outFilename) throws IOException
	{
		
		File zipFile = new File(outFilename);
		// Opening the output creates or truncates the target; an IOException here propagates
		// before any entry is written.
		FileOutputStream dest = new FileOutputStream(zipFile);
		ZipOutputStream out = new ZipOutputStream(dest);
		try{
		for (int i = 0;i < sourceFile.size(); i++ ) 
		{
			InputStream in = null;
				
			// files that cannot be opened are skipped
			try
			{
				in = new FileInputStream(sourceFile.get(i));
			}
			catch(Exception e){continue;}	

			try{
			int byteRead = 0;

			ZipEntry ze = new ZipEntry(sourceFile.get(i).getName());
			out.putNextEntry(ze);
			while((byteRead = in.read()) != -1)
			{
					out.write(byteRead);
			}
			}finally{
			// Each input is closed after its entry whether copying succeeded or not; the entry
			// itself is closed by the next putNextEntry or by out.close.
			in.close();				
			}
		}
		}finally{
		// Closing the zip stream finishes the last entry and writes the central directory, without
		// which the archive is unreadable.
		out.close();
		}
		return zipFile;		
	}
	
	/**
	 * Tests containment by canonical paths, which resolve ".." and symbolic links. The trailing
	 * separator stops a sibling sharing a prefix, such as /backup/pkgX against base /backup/pkg,
	 * from counting as inside.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException
	{
		String base = dir.getCanonicalPath();
		if(!base.endsWith(File.separator))
			base += File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	/* Checks if external storage is available for read and write */
	public static boolean isExtStorageWritable()
	{
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) 
	    {
	    	return true;
	    }
	    return false;
	}
	
	/* Checks if external storage is available to at least read */
	public static boolean isExtStorageReadable()
	{
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
		{
			return true;
		}
		return false;
	}
	
	/**
	 * With manufacturer "maker" and model "maker M1" the result is "Maker M1"; model "M1" gives
	 * "Maker M1" by prefixing the capitalized manufacturer. The prefix test is case-sensitive, so
	 * model "Maker M1" with manufacturer "maker" gives "Maker Maker M1".
	 */
	public static String getDeviceName()
	{
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			
			
			if (model.startsWith(manufacturer))
			{
					return capitalize(model);
			}
			else
			{
				return capitalize(manufacturer) + " " + model;
			}
	}			
	
	/**
	 * Upper-cases only the first character: "abc" becomes "Abc", "Abc" is returned unchanged, and
	 * null or empty input gives "".
	 */
	public static String capitalize(String s)
	{
			if (s == null || s.length() == 0)
			{
					return "";
			}
			char first = s.charAt(0);
			if (Character.isUpperCase(first))
			{
					return s;
			}
			else
			{
				return Character.toUpperCase(first) + s.substring(1);
			}
	}	
	
	/**
	 * Shows a two-button dialog on the UI thread. The neutral button first tries to open this
	 * app's store page through a market: URI; both buttons then finish the activity and kill the
	 * process. Back dismisses the dialog without either action, since cancelable keeps its
	 * default.
	 */
	public static void LvUP_EvaluateDialog(final Activity act, final String title, final String message, final String BtnOK_Str, final String BtnExit_Str)
    {
         act.runOnUiThread(new Runnable(){
             @Override
             public void run()
             {           	            	           	              
                 new AlertDialog.Builder(act)
                         .setTitle(title)
                         .setMessage(message)
                         .setNeutralButton(BtnOK_Str,new OnClickListener(){
                             @Override
                             public void onClick(DialogInterface arg0, int arg1)
                             {
                            	 try
 								{
                            		 Uri uri = Uri.parse("market://details?id=" + act.getPackageName());
                                     Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                     // When no app handles market:, startActivity throws; the
                                     // exception is swallowed so the exit below still runs.
                                     intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);                                 
                                     act.startActivity(intent);                                    
 								}
 								catch(Exception exception)
 								{
 									
 								}
                            	 
                            	 act.finish();
                            	 Process.killProcess(Process.myPid());
                             }
                         })
                         .setPositiveButton(BtnExit_Str, new OnClickListener(){
                             @Override
                             public void onClick(DialogInterface arg0, int arg1)
                             {
                             	act.finish();
                             	Process.killProcess(Process.myPid()); 
                             	return;
                             }
                         })
                         .show();
            	
             }
         });
	}
	
	/**
	 * Sends a support mail whose subject is title and whose body is context_str, a newline and
	 * sendTo, with no file attached; the chooser title language follows isCn.
	 */
	public static void IWantSendMailEx(Context context, String UID, boolean isCn, String title, String context_str, String sendTo)
	{	
		if(!NetWorkConnected(context))
			{				
				return;
			}
			
			final Intent intent = new Intent(Intent.ACTION_SEND);		
		
		int vc = -1;
		try
		{
			vc = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch(NameNotFoundException e1)
		{
			e1.printStackTrace();
		}

		String vn 	= "-1";
		try
		{
				vn = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch(NameNotFoundException e1)
		{
			e1.printStackTrace();
		}

		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, context_str + "\n" + sendTo);

		intent.setType("application/zip");

		if(isCn)
		{
			context.startActivity(Intent.createChooser(intent, "請選擇Email app"));
		}
		else
		{
			context.startActivity(Intent.createChooser(intent, "请选择Email app"));
		}
	}

	/**
	 * Variant of IWantSendMail with fixed simplified texts whose body starts with the package name
	 * and version, and which always attaches _Pay along with _0 to _5. Failures are also logged
	 * under the "mylog" tag.
	 */
	public static void IWantSendMail_CN(Context context, String UID, String sendTo)
	{
		// Ends with "versionCode:" so the code, version name and closing parenthesis appended
		// below complete that line.
		String context_str = "请留下您宝贵的建议及意见\n\n\n\n\n以下信息有助确认您的问题，建议保留\n"
				+ "PackageName:" + context.getPackageName()
				+"("
				+ "versionCode:"
				;

		if(!NetWorkConnected(context))
		{
			Log.v("mylog", "not connected");
			return;
		}

		final Intent intent = new Intent(Intent.ACTION_SEND);

		File _0 = new File( context.getFilesDir()+"/_0");
		File _1 = new File( context.getFilesDir()+"/_1");
		File _2 = new File( context.getFilesDir()+"/_2");
		File _3 = new File( context.getFilesDir()+"/_3");

		File _4 = new File( context.getFilesDir()+"/_4");
		File _5 = new File( context.getFilesDir()+"/_5");
		File _Pay = new File(context.getFilesDir()+"/_Pay");

		ArrayList<File> sourceFile = new ArrayList<File>();
		sourceFile.add(_0);
		sourceFile.add(_1);
		sourceFile.add(_2);
		sourceFile.add(_3);
		sourceFile.add(_4);
		sourceFile.add(_5);

		sourceFile.add(_Pay);

		int vc = -1;
		try
		{
			vc = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch(NameNotFoundException e1)
		{
			Log.v("mylog", "e1 = " + e1.toString());
			e1.printStackTrace();
		}

		String vn 	= "-1";
		try
		{
			vn = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch(NameNotFoundException e1)
		{
			Log.v("mylog", "e2 = " + e1.toString());
			e1.printStackTrace();
		}

		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});
		intent.putExtra(Intent.EXTRA_SUBJECT, "客服回报");
		intent.putExtra(Intent.EXTRA_TEXT,
				context_str + vc + "  VersionName: " + vn +")\n"
				+"OS Version:" + Build.VERSION.RELEASE + "\n"
				+"Device:" + getDeviceName() + "\n"
				+"UID:" + UID + "\n"
				+ sendTo
		);


		// Same attachment rule as IWantSendMail: unusable storage or a zip error leaves the mail
		// without an attachment.
		if (isExtStorageWritable() && isExtStorageReadable())
		{
			try {
				CompZip(sourceFile,
						Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
								+ "/_6.zip");

				intent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file://"
								+ Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
								+ "/_6.zip"));
			} catch (Exception e) {
				Log.v("mylog", "e3 = " + e.toString());
			}
		}

		intent.setType("application/zip");


		context.startActivity(Intent.createChooser(intent, "请选择Email app"));

	}


	/**
	 * Shows the shared indeterminate, non-cancelable dialog with Msg; if one is already showing,
	 * it is kept and its message is left unchanged.
	 */
	public static void showProgressDialog(final String Msg, final Activity act)
	{
		act.runOnUiThread(new Runnable()
		{			
			@Override
			public void run()
			{
				// A new dialog bound to act replaces the reference whenever none is showing, so a
				// hidden dialog from an earlier activity is not reused.
				if(mProgressDialog == null || !mProgressDialog.isShowing())
					mProgressDialog = new ProgressDialog(act);
				
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(false);
				if(!mProgressDialog.isShowing())
				{
					mProgressDialog.setMessage(Msg);
					mProgressDialog.show();
				}
			}
		});		
	}
	
	/**
	 * Same as the other overload with the fixed message "Loading...".
	 */
	public static void showProgressDialog(final Activity act)
	{
		act.runOnUiThread(new Runnable()
		{			
			@Override
			public void run()
			{
				if(mProgressDialog == null || !mProgressDialog.isShowing())
					mProgressDialog = new ProgressDialog(act);
				
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(false);
				if(!mProgressDialog.isShowing())
				{
					mProgressDialog.setMessage("Loading...");
					mProgressDialog.show();
				}
			}
		});		
	}
	
	/**
	 * Posted through runOnUiThread like the show methods, so a show and a dismiss called from one
	 * thread run in that order; with nothing showing it does nothing.
	 */
	public static void dismissProgressDialog(Activity act)
	{
		act.runOnUiThread(new Runnable()
		{			
			@Override
			public void run()
			{
				if(mProgressDialog != null && mProgressDialog.isShowing())
				{
					mProgressDialog.dismiss();
				}
			}
		});
	}
	
	
	/**
	 * Shows a plain message dialog on the UI thread; the button has a null listener, so pressing
	 * it only dismisses the dialog.
	 */
	public static void ShowTipsDialog(final Activity act, final String title, final String BtnOK_Str, final String context_str)
	{
		 
	     act.runOnUiThread(new Runnable(){
	         @Override
	         public void run()
	         {	        	            	           	              
	             new AlertDialog.Builder(act)
	                     .setTitle(title)
	                     .setMessage(context_str)
	                     .setPositiveButton(BtnOK_Str, null)
	                     .show();	            	
	         }
	     });
	}
	
	/**
	 * Returns the package's version name, or "unknow" when the lookup fails.
	 */
	public static String GetVersionName(Activity act)
	{
		String vn 	= "unknow";
		try
		{
			vn = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
			return vn;
		}
		catch(NameNotFoundException e1)
		{
			Log.v("mylog", "e2 = " + e1.toString());
		}
		
		return vn;
	}
	
	/**
	 * Passes through PhoneInfo.getOperator's result after logging it.
	 */
	public static int GetCN_SimServiceType(Activity activity)
	{
		int simCardType = PhoneInfo.getOperator(activity);
		Log.v("mylog", "simCardType = " + simCardType);
		return simCardType;
	}
	
}
