package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.jaldadex.utils.ImageUtils;
import com.lorrorex.android.R;

import java.io.FileInputStream;
import java.io.InputStream;

public class RotationImage extends Activity {

	Intent intent;

	String path;

	ImageView imageView;
	
	Bitmap bitmap;

	ProgressDialog progressDialog;

	void showPro(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	void disPro() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rotationimage);
		intent = getIntent();
		path= intent.getStringExtra("path");
		
		imageView = (ImageView) findViewById(R.id.totationimage_image);
		try {
		if(path!=null) {
			InputStream is=new FileInputStream(path);
			bitmap = ImageUtils.decodeImageFromStream(is,Application.SEND_IMAGE_HEIGHT,Application.SEND_IMAGE_WIDTH);
		    is.close();
		} else {
			Uri uri_ = intent.getData();
			InputStream is = getContentResolver().openInputStream(uri_);
			if (is != null) {
				bitmap = ImageUtils.decodeImageFromStream(is,Application.SEND_IMAGE_HEIGHT,Application.SEND_IMAGE_WIDTH);
				is.close();
			}
		}
		
		} catch (Exception e) {

		}
		imageView.setImageBitmap(bitmap);
		

	};
}
