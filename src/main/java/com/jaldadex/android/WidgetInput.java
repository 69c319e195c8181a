/*
 * Shows a compose screen where a face picker feeds a text field, and lets the user set the image
 * of a photo button from the camera or from a gallery chooser. Both image requests come back
 * through onActivityResult, which uses the request code to pick between loading a content URI and
 * reading a Bitmap from the result extras. The logo button instead starts Home and closes this
 * screen.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.jaldadex.android.view.FaceEditText;
import com.jaldadex.android.view.FaceView;
import com.lorrorex.android.R;

public class WidgetInput extends Activity {

	private static final int TAKEPHOTO = 202;
	/**
	 * Request code for the gallery chooser; onActivityResult tries the content URI only for this
	 * code.
	 */
	private static final int TAKEPICTURE = 203;
	Button logo_ico;
	FaceView faceView;
	FaceEditText editText;
	ImageButton photobutton;
	Button takeImage;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Results from both the gallery chooser and the camera end up here; a gallery pick
			// is loaded from its content URI. If data or its extras are null, or "data" holds no Bitmap, the
			// exception is caught and the button keeps its current image.
			Bitmap b= (requestCode==TAKEPICTURE && data.getData()!=null)
					? MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData())
					: (Bitmap) data.getExtras().get("data");
			if(photobutton!=null){
				photobutton.setImageBitmap(b);
				
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inputac);
		this.logo_ico=(Button) findViewById(R.id.logo_ico);
		this.faceView=(FaceView) findViewById(R.id.widget_faceView);
		this.editText=(FaceEditText) findViewById(R.id.widget_inputContent);
		// Passes the edit text to the face view once, right after both have been looked up from
		// the layout.
		faceView.bulidView(editText);
		this.photobutton=(ImageButton) findViewById(R.id.takePhotoButton);
		this.takeImage=(Button) findViewById(R.id.takeIamge);
		logo_ico.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WidgetInput.this, //当前的Class
						Home.class);//你要打开的Class
				startActivity(intent);
				// Closing this screen after starting Home keeps it off the back stack.
				finish();
			}
		});
		takeImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = getPhotoPickIntent();//通过Action方式找到我们需要的Activity
			    startActivityForResult(Intent.createChooser(mIntent, getString(R.string.choosepic)), TAKEPICTURE);//调用我们需要的Activity
			}
		});
		photobutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				     // Request code 1 is not TAKEPICTURE, so the result is read as a Bitmap from
				     // the extras' "data" entry; any failure to start the camera is swallowed.
				     startActivityForResult(i, 1);
				} catch (Exception e) {
				}
			}
		});
	}
	
	public static Intent getPhotoPickIntent(){//从系统图库选择照片
	    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
	    intent.setType("image/*");
	    // If the picking app returns a URI, onActivityResult loads it; the extras path is used
	    // only when getData is null.
	    intent.putExtra("return-data", true);
	    return intent;
	  }

}
