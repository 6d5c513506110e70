/*
 * Full-screen activity that downloads an update package and opens the system installer for it.
 * onCreate builds a black layout with a placeholder image and a horizontal progress bar, then
 * picks a path from Settings. With a new-version image URL, DownloadUpdateImage saves that image
 * to the public Pictures folder, shows it as the background and then starts the package download.
 * With only a package URL, DownloadUpdate starts at once; with neither, an error dialog appears.
 * DownloadUpdate writes the file to the public Downloads folder under a random name and, on
 * success, opens it with an ACTION_VIEW intent. The Cancel button cancels the package download and
 * closes the activity.
 */
package com.talrator.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

public class UpdaterActivity extends Activity
{
	private ProgressBar progressBar1;
	private RelativeLayout myLayout;
	private Button btnCancel;
	private ImageView myImage;
	/**
	 * Set only when the package download starts; Cancel checks for null because the image download
	 * may still be running.
	 */
	private DownloadUpdate downloader;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {       
        super.onCreate(savedInstanceState);  
        
        Toast.makeText(this, "葫芦侠三楼：www.huluxia.com             【XYZ】示例用户", Toast.LENGTH_LONG).show();
        
        myImage = new ImageView(this);
        
        // Resolved by name at run time; the image is removed once an update image has loaded.
        int imageId = getResources().getIdentifier("my_transparent", "drawable", getPackageName());
        
        myImage.setImageResource(imageId);
                
        RelativeLayout.LayoutParams params = 
                new RelativeLayout.LayoutParams(
                	RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        
        int marginDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Consts.SPLASH_IMAGE_MARGIN_DP, 
        		getResources().getDisplayMetrics()); 
        
        params.setMargins(marginDp, marginDp, marginDp, marginDp);
        
        myImage.setLayoutParams(params);
        
        progressBar1 = new ProgressBar(this, null, 
        		android.R.attr.progressBarStyleHorizontal);
        
        RelativeLayout.LayoutParams progressParams = 
                new RelativeLayout.LayoutParams(
                	RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        
        // Ten dp of margin at the bottom, left and right keeps the bar off the screen edges.
        int progressMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, 
        		getResources().getDisplayMetrics());
        
        progressParams.bottomMargin = progressMargin;
        progressParams.leftMargin = progressMargin;
        progressParams.rightMargin = progressMargin;
        
        progressBar1.setLayoutParams(progressParams);
        
        myLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = 
                new RelativeLayout.LayoutParams(
                	RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                
        myLayout.setLayoutParams(layoutParams);

        myLayout.setBackgroundColor(Color.BLACK);
        
        myLayout.addView(myImage);
        
        myLayout.addView(progressBar1);
        
        setContentView(myLayout);
        
        // Created here but added to the layout only when the package download begins, either below
        // or after the image loads.
        btnCancel = new Button(this);
        
        btnCancel.setText(Settings.Instance.getLocalisedTexts().get("dialog_cancel"));
        
        btnCancel.setOnClickListener(new View.OnClickListener() 
        {        		      
        	@Override
			public void onClick(View v) 
        	{
        		// cancel(true) also interrupts the worker thread running doInBackground.
        		if (downloader != null)
        			downloader.cancel(true);
        		
			    finish();			   
			}
        });
        
        RelativeLayout.LayoutParams buttonParams = 
                new RelativeLayout.LayoutParams(
                	RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        
        int buttonLeftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, 
        		getResources().getDisplayMetrics());
        
        // The 40 dp bottom margin places the button higher than the progress bar, which sits 10 dp
        // from the bottom.
        int buttonBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, 
        		getResources().getDisplayMetrics());
        
        buttonParams.leftMargin = buttonLeftMargin;
        buttonParams.bottomMargin = buttonBottomMargin;
        
        btnCancel.setLayoutParams(buttonParams);
        
        // The image step goes first when its URL is non-empty; its onPostExecute then runs the
        // same package-URL check as the branch below.
        if (!Settings.Instance.getNewVersionImageUrl().isEmpty())
        	new DownloadUpdateImage().execute(Settings.Instance.getNewVersionImageUrl());
        else if (!Settings.Instance.getNewVersionUrl().isEmpty())
        {
        	myLayout.addView(btnCancel);
        	downloader = new DownloadUpdate();
        	downloader.execute(Settings.Instance.getNewVersionUrl());
        }
        else
        	showUpdateError();
    }
    
    /**
     * Posts the dialog through runOnUiThread, so it can be called from a worker thread, as
     * DownloadUpdate.doInBackground does; OK finishes the activity.
     */
    protected void showUpdateError() 
    {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) 
		    {
		        switch (which)
		        {		        
		        case DialogInterface.BUTTON_POSITIVE :
		        	finish();
		            break;
		        }
		    }
		};

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(Settings.Instance.getLocalisedTexts().get("update_error_dialog_title"));
	    builder.setMessage(Settings.Instance.getLocalisedTexts().get("update_error_dialog_text"));
		builder.setPositiveButton(Settings.Instance.getLocalisedTexts().get("dialog_ok"), dialogClickListener);

        Runnable r = new Runnable() 
        {    
            @Override
            public void run() {
            	builder.show();
            }
        };
        
        this.runOnUiThread(r);
	}

	class DownloadUpdateImage extends AsyncTask<String, String, String> {
		/**
		 * A random name per task, so repeated runs write separate files; onPostExecute rebuilds
		 * the same path from this field.
		 */
		private String filename = UUID.randomUUID().toString() + ".png";
    	
    	@Override
        protected String doInBackground(String... urls) {
            int count;
            try {
                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
               
                // The server-reported size in bytes, or -1 if unknown, used as the divisor for the
                // percentage.
                long lengthOfFile = connection.getContentLength();

                // Reads from a second url.openStream call, not from the connection opened above.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                
                File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                
                File file = new File(root, filename);

                OutputStream output = new FileOutputStream(file);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent done as an integer; for example, 512000 of 2048000 bytes gives 25.
                    // The multiply is done in long, so large files do not overflow int.
                    publishProgress(""+(int)((total*100)/lengthOfFile));

                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();

            } catch (Exception e) {            	
            	Log.e("MySDK Common Java", "Problems downloading update image.");
            	ExceptionHandler.HandleException(DownloadUpdateImage.class.getName(), "doInBackground", e, true);
            }

            // Always returns null; onPostExecute ignores its argument and uses the filename field
            // instead.
            return null;
        }
    	
        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread and parses the percentage string published by doInBackground.
            progressBar1.setProgress(Integer.parseInt(progress[0]));
        }		        
    	
        @Override
        protected void onPostExecute(String fileName) { 
        	try
        	{
            	File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            	File file = new File(root, filename);            	
            	
            	// Runs even if the image download above failed; the package download below is
            	// still started.
            	myLayout.removeView(myImage);
            	myLayout.setBackgroundDrawable(Drawable.createFromPath(file.getAbsolutePath()));
            	
            	myLayout.addView(btnCancel);
            	
        		if (!Settings.Instance.getNewVersionUrl().isEmpty())
        		{
        			downloader = new DownloadUpdate();
        			downloader.execute(Settings.Instance.getNewVersionUrl());
        		}
        		else
        			showUpdateError();   
        	}
        	catch(Exception e)
        	{
        		Log.e("MySDK Common Java", "Error when showing update image.");
        		ExceptionHandler.HandleException(DownloadUpdateImage.class.getName(), "onPostExecute", e, true);
        		
        		showUpdateError();
        	}
        }    	
    }
	
    class DownloadUpdate extends AsyncTask<String, String, String> 
    {
    	/**
    	 * The path is fixed when the task is created, so onPostExecute installs the same file that
    	 * doInBackground wrote; the name joins the app ID and a random UUID.
    	 */
    	private File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), 
    			Settings.Instance.getAppID() + UUID.randomUUID().toString() + ".apk");
    	    	
    	@Override
        protected String doInBackground(String... urls) {
            int count;
            try {
                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
               
                
                long lengthOfFile = connection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                OutputStream output = new FileOutputStream(file);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress(""+(int)((total*100)/lengthOfFile));

                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();
                // A non-null result marks success; onPostExecute uses it to tell success from
                // failure.
                return file.getName();
            } catch (Exception e) {            	
            	Log.e("MySDK Common Java", "Problems when downloading update apk.");
            	ExceptionHandler.HandleException(DownloadUpdate.class.getName(), "doInBackground", e, true);
            	
            	// Called on the worker thread; showUpdateError posts its dialog to the UI thread.
            	showUpdateError();
            }

            return null;
        }
    	
        @Override
        protected void onProgressUpdate(String... progress) {
            progressBar1.setProgress(Integer.parseInt(progress[0]));
        }
        
        @Override
        protected void onPostExecute(String fileName) { 
        	// A failed download has shown its error already.
        	if (fileName == null)
        		return;
        	Log.i("MySDK Common Java", "Apk download completed. " + file.getAbsolutePath());
            // Install updates
        	try
        	{
            	Intent intent = new Intent(Intent.ACTION_VIEW);
            	// The package-archive MIME type routes the view intent to an installer for the
            	// downloaded file.
            	intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");             
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	startActivity(intent);
        	}
        	catch(Exception e)
        	{
        		Log.e("MySDK Common Java", "Error when launching update install Intent/Activity");
        		ExceptionHandler.HandleException(DownloadUpdate.class.getName(), "onPostExecute", e, true);
        		
        		showUpdateError();
        	}
        }
    }
}
