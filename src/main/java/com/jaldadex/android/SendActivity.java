/*
 * Hosts the compose screen for text, an optional image, or a recorded voice clip, addressed to one
 * of two fixed targets or to a chosen friend. onCreate wires the views and reads intent extras,
 * which can set a preset target, shared text or image, a category, a reply id and prefilled
 * content. Listeners swap themselves at runtime as an image is attached or cleared and as playback
 * starts or stops. sendContent builds a parameter map and queues a numbered Task on MainService,
 * and refreshUI receives the result under the same number and closes the screen. MyTimer caps
 * recording at sixty seconds and shares isRecording and recorder with stopAudio and recordAudio.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.android.view.FaceEditText;
import com.jaldadex.android.view.FaceView;
import com.jaldadex.android.view.SelectButton2;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Base64;
import com.jaldadex.utils.ImageUtils;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//发送文本、图片、录音以及选择发送目标的界面
public class SendActivity extends Activity implements LorrorexUiInter{

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * the friend picker, the gallery picker and the camera apart.
	 */
	private static final int REQUEST=111;
	private static final int TAKEPICTURE = 203;
	private final int TAKEPHOTO = 202;
	private SelectButton2 send_r;
	private MediaRecorder recorder;
	private SelectButton2 selectButton;
	private ImageButton send_Photo;
	/**
	 * Shared by the record button, send_r, MyTimer, stopAudio, finish and sendContent. While true,
	 * sending is refused and MyTimer updates its label.
	 */
	private boolean isRecording=false;
	private TextView timer_text;
	/**
	 * A single instance is created in onCreate and restarted for each recording, so every clip is
	 * limited to the same 60000 ms window.
	 */
	private MyTimer countDownTimer;  
	private Button select_image;
	private Button send_Button;
	ImageView record_bottun;
	private RelativeLayout topLayout;
	private View record_content,send_content;
	EditText send_record_text;
	private Button audioplayButton;
	private EditText editText;
	private ImageButton back;
    private String text=null;//接收外部文本
    private View rebg;
	/**
	 * Set in onCreate. Also used as the Context when reading the login token in sendContent.
	 */
	public static SendActivity instance=null;
	private FaceEditText inputView;
	private FaceView faceView;
	private ProgressDialog progressDialog=null;
	/**
	 * Chooses which branch of sendContent runs. It defaults to LORROREX and is replaced by the
	 * "category" extra when the intent supplies one.
	 */
	private int Send_cate=Category.LORROREX;//发送种类，天涯微博、新浪微博等
	/**
	 * Id of the item being replied to. It is read only for LORROREX_REPLY intents and is sent as
	 * "id".
	 */
	private int reviewid=-1;
	private int sendType=SendType.TEXT;//发送内容类型，文字、录音
	private int friend_id=-1;
	private String friend_name="发送好友";
	/**
	 * Stays null until recordAudio runs once. sendContent and the play listener both return early
	 * while it is null.
	 */
	private File audioFile;
	String photoPath=null;
	/**
	 * Encoded bytes of the attached image. Null means no image, and select_img_listener2 resets it
	 * to null.
	 */
	byte[] imageData=null;
	private Uri photoSaveUri=null;//图片保存路径
	/**
	 * Holds 0 or 1 when the first or second selector entry is chosen. Otherwise it holds a friend
	 * id, either from the picker or parsed from the "to" extra.
	 */
	private int to=0;//发送目标
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Looks up the location off the UI thread each time the screen starts. The result goes
		// into the shared Application.location field when the task finishes.
		new doHttp().execute(new doHttpObj[]{new doHttpObj()
		{
			@Override
			public String doService()
			{
				return Utils.getlocation(SendActivity.this);
			}
			@Override
			public void onFinish(String res)
			{
				Application.location=res;
			}
			
		}});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. A cancelled friend pick leaves selectButton and to
		// as they were.
		if(resultCode==RESULT_OK)
		{
			Bitmap bitmap=null;
			switch(requestCode)
			{
			// The picker returns "id" and "name". An id of -1 or missing data moves the selector
			// back to its first entry.
			case REQUEST:
				if(data!=null)
				{
					friend_id=data.getIntExtra("id", -1);
					if(friend_id!=-1)
					{	
						friend_name=data.getStringExtra("name");
						String[] ways=getResources().getStringArray(R.array.sendways);
						// Keeps the first two labels and replaces the third with the picked
						// friend's name, so the selector shows who will receive the message.
						selectButton.setButtonNames(new String[]{ways[0],ways[1],friend_name});
						to=friend_id;
					}
					else
						selectButton.setSelection(0);
				}
				else
					selectButton.setSelection(0);
				break;
			case TAKEPHOTO:
				try{
					// The camera was told to write to photoPath in send_PhotoClick1, so the image
					// is read back from that file rather than from the result Intent.
					if(photoPath!=null)
					{
						InputStream inputStream=new FileInputStream(photoPath);
						bitmap=decodeImageFromStream(inputStream, Application.SEND_IMAGE_HEIGHT, Application.SEND_IMAGE_WIDTH);
						imageData=ImageUtils.GetImageData(bitmap, null, Bitmap.CompressFormat.JPEG,100 , Application.SEND_IMAGE_WIDTH, Application.SEND_IMAGE_HEIGHT, null);
						inputStream.close();
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				break;
			case TAKEPICTURE:
				try
				{
					// Gallery results carry a content Uri, and it is opened through the
					// ContentResolver. Any failure here is silently ignored, so bitmap stays null
					// and no preview is shown.
					Uri uri=data.getData();
					ContentResolver cr=this.getContentResolver();
					InputStream inputStream=cr.openInputStream(uri);
					if(inputStream!=null)
					{
						bitmap=decodeImageFromStream(inputStream, Application.SEND_IMAGE_WIDTH, Application.SEND_IMAGE_HEIGHT);
						imageData=ImageUtils.GetImageData(bitmap, null, Bitmap.CompressFormat.JPEG, 100, Application.SEND_IMAGE_WIDTH, Application.SEND_IMAGE_HEIGHT, null);
						inputStream.close();
					}
				}
				catch (Exception e) 
				{
				}
				break;
			}
			// Shared by both image cases. It shrinks the bitmap to a square as wide as the shorter
			// side of select_image, shows it on send_Photo, and turns select_image into a clear
			// button.
			if (null != bitmap) {
				int size = Math.min(select_image.getWidth(), select_image.getHeight());

				Bitmap bm = ImageUtils.resizeImage(bitmap, size, size);
				// The full-size bitmap is recycled only when resizeImage produced a new one, so
				// the bitmap still being shown is never freed.
				if (bm != bitmap && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				System.gc();
				send_Photo.setBackgroundDrawable(new BitmapDrawable(bm));
				send_Photo.setImageResource(R.drawable.but_fresh);
				select_image.setText(getString(R.string.clear));
				select_image.setOnClickListener(select_img_listener2);
				// After an image is attached, tapping the photo rotates the image instead of
				// opening the camera, until select_img_listener2 restores send_PhotoClick1.
				send_Photo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (progressDialog == null) {
							progressDialog = new ProgressDialog(SendActivity.this);
						}
						progressDialog.setMessage(getResources().getString(R.string.loading));
						progressDialog.show();
						//旋转图片
						Bitmap temp_bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
						temp_bitmap = ImageUtils.Rotation(temp_bitmap);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						temp_bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
						imageData = baos.toByteArray();
						Bitmap bm = ImageUtils.resizeImage(temp_bitmap, size, size);
						if (bm != temp_bitmap && !temp_bitmap.isRecycled()) {
							temp_bitmap.recycle();
						}
						System.gc();
						if (null != bm) {
							send_Photo.setBackgroundDrawable(new BitmapDrawable(bm));
						}
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

				});
			}
		}
	}
    /**
     * Used while no image is attached. It opens a chooser for any openable image, and the result
     * comes back under TAKEPICTURE.
     */
    OnClickListener select_img_listener1=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
			innerIntent.setType("image/*");
			startActivityForResult(Intent.createChooser(innerIntent, getString(R.string.choosepic))
		, TAKEPICTURE);
		}
	};
	/**
	 * Detaches the image. It resets the preview, imageData and the button label, and hands both
	 * buttons back to their pick and capture listeners.
	 */
	OnClickListener select_img_listener2=new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			send_Photo.setBackgroundResource(R.drawable.but_photo);
			     imageData=null;//清空存储位图的变量
				select_image.setText(getString(R.string.photo));
				select_image.setOnClickListener(select_img_listener1);
				send_Photo.setImageBitmap(null);
				send_Photo.setOnClickListener(send_PhotoClick1);
		}
	};
	/**
	 * Creates a time-based file path and its parent folders before launching the camera, so that
	 * EXTRA_OUTPUT points at a writable location. Failures are swallowed and the camera is then
	 * not launched.
	 */
	OnClickListener send_PhotoClick1=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try
			{
			   Intent i=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
               photoPath=Utils.getPhotoSavePathByTime(System.currentTimeMillis(), SendActivity.this);
               File file=new File(photoPath);
        		File file2=new File(file.getParent());
        		if(!file2.exists())
        			file2.mkdirs();
        		if(!file.exists())
        			file.createNewFile();
        		// Kept in photoSaveUri. onActivityResult reads the file back through photoPath.
        		photoSaveUri=Uri.fromFile(new File(photoPath));
 			   i.putExtra(MediaStore.EXTRA_OUTPUT, photoSaveUri);
               startActivityForResult(i, TAKEPHOTO);
	
			}
			catch(Exception e)
			{
			}
		}
	};
	@Override
	public void init() {
	}
	/**
	 * Must register with MainService before any Task is queued, because results come back through
	 * refreshUI only to registered UIs. finish unregisters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sendactivity);
		instance = this;
		MainService.addLorrorexUiInter(this);//添加
		// Records the screen size into Application's shared static fields for use elsewhere.
		Display dis = this.instance.getWindowManager().getDefaultDisplay();
		Application.DISPLAY_HEIGHT = dis.getHeight();
		Application.DISPLAY_WIDTH = dis.getWidth();
		send_content=findViewById(R.id.sendactivity_content);
		record_content=findViewById(R.id.send_record);
		selectButton = (SelectButton2) findViewById(R.id.send_select);
		back=(ImageButton) findViewById(R.id.send_back);
		send_Photo=(ImageButton) findViewById(R.id.send_photo);
		select_image=(Button) findViewById(R.id.sendac_iamge);
		send_r=(SelectButton2) findViewById(R.id.send_r);
		editText=(EditText) findViewById(R.id.sendac_edittext);
		//录音按钮
		record_bottun=(ImageView)findViewById(R.id.send_record_bottun);
		timer_text=(TextView)findViewById(R.id.timer_text);
		// 60000 ms total with a 500 ms tick. Two ticks fall in each displayed second.
		countDownTimer=new MyTimer(60000,500);
		//录音的附带文字
		send_record_text=(EditText) findViewById(R.id.send_record_text);
		send_Button=(Button) findViewById(R.id.send_ref);
		
		
		topLayout = (RelativeLayout) findViewById(R.id.sendac_top);
		inputView = (FaceEditText) findViewById(R.id.sendac_edittext);
		faceView = (FaceView) findViewById(R.id.send_faceview);
		// Connects the emoticon panel to the same view that editText refers to, since both are
		// looked up from sendac_edittext.
		faceView.bulidView(inputView);

		//播放录音
		audioplayButton=(Button)findViewById(R.id.audio_paly);
		audioplayButton.setOnClickListener(audioPlayListener);
		
		rebg=findViewById(R.id.send_f_);
		String[] names=getResources().getStringArray(R.array.sendways);
		selectButton.setButtonNames(names);
		Intent intent = getIntent();
		if(intent!=null)
		{
			// A non-blank "to" extra preselects the third entry and makes its numeric value the
			// target. Integer.parseInt throws if the value is not numeric.
			String s=intent.getStringExtra("to");
			if(s!=null&&!s.toString().trim().equals(""))
			{
				selectButton.setSelection(2);
				to=Integer.parseInt(s);
			}
		}
		
		// The send handler shows the progress dialog and then calls sendContent. Every early-exit
		// path inside sendContent dismisses that dialog itself.
		send_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(progressDialog==null)
				{
					progressDialog=new ProgressDialog(SendActivity.this);
					progressDialog.setMessage(getString(R.string.sending));
				}
				try
				{
					progressDialog.show();
					sendContent();
				}
				catch(Exception e)
				{
				}
			}
		});
		// Toggles between recording and stopped. The stop branch calls stopAudio before clearing
		// the flag, because stopAudio stops the recorder only while isRecording is still true.
		record_bottun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isRecording)
				{
					v.setBackgroundResource(R.drawable.but_start);
					stopAudio();
					isRecording=false;
				}
				else
				{
					v.setBackgroundResource(R.drawable.but_stop);
					isRecording=true;
					timer_text.setTextColor(Color.RED);
					recordAudio();
				}
			}
		});
		/**
		 * 是否有来自外部应用的内容?
		 */
		String acStr = getIntent().getAction();
		if (!Intent.ACTION_SEND.equals(acStr) && !Intent.ACTION_VIEW.equals(acStr)) {
		} else {
		}
		Uri imgUri = null;
	    String imagePath="";
		try{
			// If the intent has no extras, getExtras() returns null, the resulting exception is
			// swallowed, and both imgUri and text stay null.
			imgUri = (Uri)getIntent().getExtras().get(Intent.EXTRA_STREAM);
    		text = (String)getIntent().getExtras().get(Intent.EXTRA_TEXT);
	    }catch (Exception e) {
		}
		// Shared images are resolved to a file path through the MediaStore DATA column, or taken
		// directly from a file URI, shown
		// as the button background and read into imageData to be sent.
		if (null != imgUri) {
        	Cursor actualimagecursor = this.getContentResolver().query(imgUri,null, null, null, null);
    		if (actualimagecursor != null) {
    			// A column index below zero or an empty cursor leaves imagePath as the empty
    			// string.
    			int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
    			if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst())
    				imagePath = actualimagecursor.getString(actual_image_column_index);
    			actualimagecursor.close();
    		} else if ("file".equals(imgUri.getScheme())) {
    			imagePath = imgUri.getPath();
    		}
			try {
				// Given a null bitmap and a file path, it reads the shared image from disk and
				// encodes it to the same JPEG size limits used for camera and gallery images.
				imageData=ImageUtils.GetImageData(null, imagePath, Bitmap.CompressFormat.JPEG, 100, Application.SEND_IMAGE_WIDTH, Application.SEND_IMAGE_HEIGHT, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			// The preview uses the file at full resolution, unlike the scaled square preview built
			// in onActivityResult.
			Drawable dr = Drawable.createFromPath(imagePath);
			send_Photo.setBackgroundDrawable(dr);
			
			editText.setHint(getString(R.string.saysomething));
			select_image.setText(getString(R.string.clear));
			select_image.setOnClickListener(select_img_listener2);
			sendType=SendType.TEXT;
			Send_cate=Category.LORROREX;
        }else{
			select_image.setOnClickListener(select_img_listener1);
        }
	    if (null != text) {
		    editText.setText(text);
	    }
	    
		//接收外界发送过来的需要发送的信息（如：转播，回复等）
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null)
		{
			// Category -1 means the extra was absent. Send_cate then keeps LORROREX or whatever
			// the shared-image branch set.
			int cate=bundle.getInt("category", -1);
			if(cate!=-1)
			{
				Send_cate=cate;
				switch(cate)
				{
				// Replies hide the image area and the send_f_ view, so a reply carries only text
				// or audio.
				case Category.LORROREX_REPLY:
					reviewid=bundle.getInt("ID");
					findViewById(R.id.send_img).setVisibility(View.GONE);
					rebg.setVisibility(View.GONE);
					break;
				// This category hides both selectors, so it can only send text to the default
				// target.
				case Category.SINA_WEIBO:
					send_r.setVisibility(View.GONE);
					selectButton.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
			String content=bundle.getString("content");
			if(content!=null)
			{
				inputView.setText(content);
			}
		}
		
		//一直处于第一张图片，点击第二张图片切换到录音模式，在此设置发送录音的状态
		List<View> imageViews=new ArrayList<View>();
		ImageView imageView=new ImageView(this);
		imageView.setImageResource(R.drawable.but_write_press);
		ImageView imageView2=new ImageView(this);
		imageView2.setImageResource(R.drawable.but_voice);
		imageViews.add(imageView);
		imageViews.add(imageView2);
		send_r.setContent(imageViews);
		// Index 0 switches to the text panel and index 1 to the record panel. Leaving the record
		// panel while recording stops the recorder, so a clip never keeps running unseen.
		send_r.setOnItemSelectListener(new SelectButton2.onItemSelectListener2() {
			@Override
			public void onClick(int index) {
				switch(index)
				{
				case 0:
					imageView.setImageResource(R.drawable.but_write_press);
					imageView2.setImageResource(R.drawable.but_voice);
					send_content.setVisibility(View.VISIBLE);
					record_content.setVisibility(View.GONE);
					sendType=SendType.TEXT;
					if(isRecording)
					{
						record_bottun.setBackgroundResource(R.drawable.but_start);
						stopAudio();
					}
					break;
				case 1:
					imageView.setImageResource(R.drawable.but_write);
					imageView2.setImageResource(R.drawable.but_voice_press);
					record_content.setVisibility(View.VISIBLE);
					send_content.setVisibility(View.GONE);
					sendType=SendType.AUDIO;
					break;
				default:
					break;
				}
			}
		});
		send_Photo.setOnClickListener(send_PhotoClick1);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		selectButton.setOnItemSelectListener(new SelectButton2.onItemSelectListener2() {
			
			@Override
			public void onClick(int index) {
				switch(index)
				{
				case 0:
					to=0;
					break;
				case 1:
					to=1;
					break;
				case 2://选择好友
					// A previously picked friend is restored as the target at once, and the picker
					// is still opened so a different friend can be chosen.
					if(friend_id>0)
						to=friend_id;
					Intent intent = new Intent(SendActivity.this, InvitedActivity.class);

					//设置类别
					intent.putExtra("type", 0);
					startActivityForResult(intent, REQUEST);
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * While the progress dialog is showing, the first call only dismisses it and the screen stays
	 * open. A later call stops any recording, unregisters from MainService and closes.
	 */
	@Override
	public void finish()
	{
		if(progressDialog!=null&&progressDialog.isShowing())
			progressDialog.dismiss();
		else
		{
			if(isRecording)
			{
				record_bottun.setBackgroundResource(R.drawable.but_start);
				stopAudio();
			}
			MainService.romoveLorrorexUiInter(this);
			super.finish();
		}
	}
	@Override
	protected void onStop() {
		// Stops playback when the screen is no longer visible. The player itself is kept for
		// reuse.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				Log.d("ring","SEND SEND");
			}
		}
		super.onStop();
	}
	/**
	 * Does nothing when no recorder exists. recorder.stop is skipped when isRecording is already
	 * false.
	 */
	private void stopAudio()
	{
		if(recorder!=null)
		{
			if(isRecording)
				recorder.stop();
			recorder.release();
			recorder=null;
			// The recorder is set to null before this call on purpose. MyTimer.stop calls
			// stopAudio again while isRecording is still true, and the nested call then sees
			// recorder as null and returns without touching the released recorder.
			countDownTimer.stop();
			isRecording=false;
			send_record_text.setVisibility(View.VISIBLE);
			audioplayButton.setEnabled(true);
		}
	}
	
	/**
	 * Each recording writes to the path returned by Utils.getRecordPath. Any failure is only
	 * logged, and isRecording then keeps whatever the caller set.
	 */
	private void recordAudio()
	{
		try {
			audioFile=new File(Utils.getRecordPath(this));
			File file2=new File(audioFile.getParent());
			if(!file2.exists())
			{
				file2.mkdirs();
			}
			if(!audioFile.exists())
				audioFile.createNewFile();
			recorder = new MediaRecorder();//实例化 
			// MediaRecorder requires this order: source, then output format, then encoder, then
			// output file, then prepare() and start(). Changing the order throws
			// IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置音频源 
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);//输出的格式 
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 音频编码方式
			recorder.setOutputFile(audioFile.getAbsolutePath()); //设置存放音频的文件对象 
			recorder.prepare();// 准备录音 
			recorder.start();
			countDownTimer.start();
			audioplayButton.setEnabled(false);
			isRecording=true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	//返回图片
	public Bitmap decodeImageFromStream(InputStream inputStream, int desiredWidth, int desiredHeight)
	{
		// available() is used as an estimate of the byte size. If it reports 0 or fails,
		// GetInSampleSize returns 1 and the image is decoded unscaled.
		int length=0;
		try {
			length=inputStream.available();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Bitmap bitmap=null;
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inSampleSize=GetInSampleSize(length, desiredWidth, desiredHeight);
		Log.d("Camera", "inSampleSize: "+options.inSampleSize);
		try
		{
			// When decoding runs out of memory, the error is caught, a dialog is shown and null is
			// returned. Callers then skip the preview.
			bitmap=BitmapFactory.decodeStream(inputStream, null, options);
			Log.d("Camera", "Image size: width: "+bitmap.getWidth()+", height: "+bitmap.getHeight());
		}
		catch (OutOfMemoryError e) 
		{
			e.printStackTrace();
			new AlertDialog.Builder(SendActivity.this)
            .setTitle(R.string.app_name)
            .setMessage("---")
            .setPositiveButton("???",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {}
            }).show();
		}
		return bitmap;
	}
	/**
	 * Turns a byte count into a decode subsampling factor. The factor is roughly the square root
	 * of length over a third of the target pixel count, then rounded down to 1, 2, 4 or 8 when it
	 * falls in the listed ranges.
	 */
	public static int GetInSampleSize(int length, int desiredWidth, int desiredHeight){
		int inSampleSize=1;
		Log.d("Camera", "length: "+length+", maxWidth: "+desiredWidth+", maxHeight: "+desiredHeight);
		if(length>0)
		{
			// The product is the same whichever order width and height are passed in. The division
			// by 3 is an integer division.
			double d = (desiredWidth*desiredHeight)/3;
			inSampleSize= (int) Math.pow((double)length/d, 0.5);
		}
		// Example with a 480x800 target and 2,000,000 bytes: d is 128000, the ratio is 15.6, its
		// root is 3.95, which truncates to 3 and maps to 2. Values of 4, 8, or 16 and above pass
		// through unchanged.
		switch(inSampleSize)
		{
		case 3:
			inSampleSize=2;
			break;
		case 5:
		case 6:
		case 7:
			inSampleSize=4;
			break;
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			inSampleSize=8;
			break;
		default:
			break;
		}
		return inSampleSize;
	}

	/**
	 * 计时器
	 */
	class MyTimer extends CountDownTimer
	{

		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			//将以毫秒为单位的总时间（millisInFuture），按照countDownInterval（间隔）分割，注意回调OnTick
		}
		/**
		 * Runs only while isRecording is true. It resets the timer colour and record button, stops
		 * the recorder through stopAudio, and cancels the countdown.
		 */
		public void stop()
		{
			if(isRecording)
			{
				//录音过程中产生的变色（以及背景的变化）
				timer_text.setTextColor(Color.parseColor("#01f0ff"));
				record_bottun.setBackgroundResource(R.drawable.but_start);
				//用户决定不在录音，点击停止录音按钮，将播放按钮打开
				audioplayButton.setEnabled(true);
				stopAudio();
				if(isRecording)
				{
					if(recorder!=null)
						recorder.stop();
					if(recorder!=null)//释放录音组件
						recorder.release();
					send_record_text.setVisibility(View.VISIBLE);
					//录音停止，将播放按钮打开
					audioplayButton.setEnabled(true);
					recorder=null;
				}
				cancel();
			}
		}
		/**
		 * Reached when the full 60 s elapse. The label is forced to "01:00" because the last tick
		 * shows an earlier second, and then the recorder is stopped.
		 */
		@Override
		public void onFinish() {
			if(isRecording)
			{
				timer_text.setText("01:00");
				record_bottun.setBackgroundResource(R.drawable.but_start);
				//录音停止，将播放按钮打开
				audioplayButton.setEnabled(true);
				stopAudio();
				isRecording=false;
				if(isRecording)
				{
					//暂停录制音频,为了保存音频
					if(recorder!=null)
						recorder.stop();
					recorder.release();//释放，准备重新录音
					recorder=null;
					countDownTimer.stop();
					send_record_text.setVisibility(View.VISIBLE);
					//录音停止，将播放按钮打开
					audioplayButton.setEnabled(true);
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if(isRecording)
			{
				// Counts elapsed whole seconds. For example, 52500 ms left gives 7500 / 1000 = 7,
				// shown as "00:07". Past 50 s the label colour changes.
				long time=(60000-millisUntilFinished)/1000;
				String timeStr=""+time;
				if(time<10)
					timeStr="0"+time;
				else if(time>50)
				{
					timer_text.setTextColor(Color.parseColor("#01f0ff"));
				}
				timer_text.setText("00:"+timeStr);
			}
		}
	}
	/**
	 * Created on the first play and reused afterwards. reset() puts it back into a state where a
	 * new data source can be set.
	 */
	MediaPlayer mMediaPlayer; //media player

	
	/**
	 * Plays the latest recording and disables recording during playback. The button becomes a stop
	 * button until playback completes or is stopped.
	 */
	OnClickListener  audioPlayListener=new OnClickListener(){
		@Override
		public void onClick(View v) {
			if (audioFile == null)
				return;
			try {
				if (null == mMediaPlayer) {
					mMediaPlayer = new MediaPlayer();
				}
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(audioFile.getAbsolutePath());//给多媒体对象设置播放的音频地址
				mMediaPlayer.prepare();//准备播放
				mMediaPlayer.start();
				record_bottun.setEnabled(false);
				audioplayButton.setOnClickListener(audioStopListener);
				// On natural completion it restores the play label and listener and re-enables
				// recording.
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
					@Override
					public void onCompletion(MediaPlayer arg0) {
						audioplayButton.setText(getString(R.string.play));
						record_bottun.setEnabled(true);
						audioplayButton.setEnabled(true);
						audioplayButton.setOnClickListener(audioPlayListener);
					}
				});
				audioplayButton.setText(getString(R.string.stop));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Swaps the play listener back in first, so the next tap plays again even when the player had
	 * already finished.
	 */
	OnClickListener  audioStopListener=new OnClickListener(){

		@Override
		public void onClick(View v) {
			audioplayButton.setOnClickListener(audioPlayListener);
			if (null != mMediaPlayer) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
					audioplayButton.setText(getString(R.string.play));
					record_bottun.setEnabled(true);
				}
			}
		}
	};
/**
 * 将文件转成base64 字符串
 * @param f 文件
 * @return
 * @throws IOException
 */
public String file2Base64(File f) throws IOException{
    // Copies the file one byte at a time into memory and returns it as Base64. The whole clip is
    // held in memory twice, as raw bytes and as text.
    ByteArrayOutputStream bos= new ByteArrayOutputStream();  
    InputStream in = new FileInputStream(f);
    int s;
    while((s=in.read())!=-1){
    	bos.write(s);
    }
    return Base64.encode(bos.toByteArray());
}

/**
* 将Bitmap转换成字符串
* @param bitmap
* @return
*/
public static String getBitmapStrBase64(Bitmap bitmap){
   // PNG is lossless, so the quality value 100 has no effect on the output.
   ByteArrayOutputStream baos = new ByteArrayOutputStream();
   //读取图片到ByteArrayOutputStream
   bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
   byte[] bytes = baos.toByteArray();
   return Base64.encode(bytes);
}
private void sendContent()
{
	// Sending is refused while recording, and the dialog shown by the send button is dismissed
	// here.
	if(isRecording)
	{
		Toast.makeText(this,getString(R.string.stopmusicfirst), 0).show();
		progressDialog.dismiss();
		send_Button.setEnabled(true);
	}
	else
	{
		switch(sendType)
		{
		case SendType.TEXT:
		switch(Send_cate)
		{
		case Category.LORROREX:
			// A text post needs non-blank text or an image of at least 3 bytes. When both are
			// missing, nothing is queued.
			if(inputView.getText().toString().trim()==null||"".equalsIgnoreCase(inputView.getText().toString().trim()))
			{
				if(imageData==null||imageData.length<3)
				{
					progressDialog.dismiss();
					Toast.makeText(this, getString(R.string.inputcontentfirst), 0).show();
					send_Button.setEnabled(true);
					break;
				}
			}
			// Sent under Task number 17, and refreshUI handles the result in case 17. The image
			// travels as Base64 under "file" only when one is attached.
			Map<String,Object> msg=new HashMap<String,Object>();
			//发送文本信息
			msg.put("description", inputView.getText().toString().trim());
			msg.put("mytoken",LoginData.Lorrorex.readToken(instance));
			msg.put("to", to);
		    if(imageData!=null)
		       msg.put("file",Base64.encode(imageData));
			Task task=new Task(17,msg, this);
			MainService.sendTask(task);
			break;
		case Category.LORROREX_REPLY:
			// A reply requires non-blank text, because an image is not sent with it.
			if(inputView.getText().toString()==null||"".equalsIgnoreCase(inputView.getText().toString().trim()))
			{
				progressDialog.dismiss();
				Toast.makeText(this, getString(R.string.inputcontentfirst), 0).show();
				send_Button.setEnabled(true);
				break;
			}
			Map<String,Object> da=new HashMap<String,Object>();
			da.put("id", reviewid);
			da.put("description", inputView.getText().toString().trim());
			da.put("mytoken",LoginData.Lorrorex.readToken(instance));
			Task task2=new Task(19,da, this);
			MainService.sendTask(task2);
			break;
		case Category.SINA_WEIBO://新浪微博
			// The content is sent without a token or target under Task number 11, and refreshUI
			// case 11 closes the screen.
			Map<String,Object> content=new HashMap<String,Object>();
			content.put("content", inputView.getText().toString().trim());
			Task task3=new Task(11,content, this);
			MainService.sendTask(task3);
		case Category.QQ_WEIBO://腾讯微博	
			break;
		}
		break;
		case SendType.AUDIO: //声音发送
			// Audio mode requires that at least one recording was made in this screen.
			if(audioFile==null)
			{
				progressDialog.dismiss();
				Toast.makeText(this, getString(R.string.yetrecord), 0).show();
				send_Button.setEnabled(true);
				break;
			}
			// The button stays disabled until refreshUI case 17 re-enables it.
			send_Button.setEnabled(false);
			//将录音文件转为base64字符串
			String data=null;
			try {
				data=file2Base64(audioFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A file read error leaves data null. The send is then aborted with a message.
			if(data==null)
			{
				progressDialog.dismiss();
				Toast.makeText(this, getString(R.string.recorderror), 0).show();
				send_Button.setEnabled(true);
				break;
			}
			switch(Send_cate)
			{
			case Category.LORROREX:
			
				Map<String,Object> msg=new HashMap<String,Object>();
				//发送录音信息
				msg.put("description", inputView.getText().toString());
				msg.put("mytoken",LoginData.Lorrorex.readToken(instance));
				msg.put("file", data);
				msg.put("to", to);
				// This second "description" put replaces the first, so the attached text comes
				// from send_record_text, not the text field.
				msg.put("description", send_record_text.getText().toString().trim());
				new Task(17,msg, this);
				Log.d("debug","发送信息");
				Task task=new Task(17,msg, this);
				MainService.sendTask(task);
				break;
			case Category.LORROREX_REPLY:
				Map<String,Object> da=new HashMap<String,Object>();
				da.put("id", reviewid);
				da.put("description", send_record_text.getText().toString().trim());
				// Reply audio goes under "media", while new posts use "file".
				da.put("media", data);
				da.put("mytoken",LoginData.Lorrorex.readToken(instance));
				Task audiotask2=new Task(19,da, this);
				MainService.sendTask(audiotask2);
				break;
			default:
				break;
			}
			
			
			break;
		}
	}
}
@Override
public void refreshUI(Object... pra) 
{
		// pra[0] is the Task number given in sendContent, and pra[1] is the result code.
		int ID=(Integer)pra[0];
		switch(ID)
		{
		case 17://发送信息
		{
			// Converting through a String accepts either an Integer or a numeric String in pra[1].
			int code=Integer.parseInt(""+pra[1]);
			if(code>0)
			{
				progressDialog.dismiss();
				Toast.makeText(this, getString(R.string.sendok), Toast.LENGTH_LONG).show();
				finish();
				finish();
			}
			else
			{
				progressDialog.dismiss();
				Toast.makeText(this, getString(R.string.sendlose), Toast.LENGTH_LONG).show();
			}
			send_Button.setEnabled(true);
			break;
		}
		case 11:
			if(progressDialog!=null)
			{
				progressDialog.dismiss();
				Toast.makeText(this, R.string.sendok, Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		case 19://回复帖子
			int cod=(Integer)pra[1];
			// On a positive code, that code is returned to the caller as the "text" extra together
			// with RESULT_FIRST_USER.
			if(cod>0)
			{
				Toast.makeText(this, getString(R.string.reviewok), Toast.LENGTH_LONG).show();
				Bundle data = new Bundle();
				data.putInt("text",cod);
				Intent intent = new Intent();
				intent.putExtras(data);
				setResult(RESULT_FIRST_USER,intent);
			    finish();
				finish();
			}
			else
			{
				Toast.makeText(this, getString(R.string.reviewlose), Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		default:
			break;
		}
	}
/**
 * Values matched against the "category" extra and Send_cate.
 */
public class Category
{

	public static final int LORROREX= 1000;
	public static final int LORROREX_REPLY= 1001;
	public static final int SINA_WEIBO= 1002;
	public static final int QQ_WEIBO= 1003;
	public static final int REVIEW= 1004;
}
/**
 * Values of sendType, switched by send_r index 0 and 1.
 */
public class SendType
{
	public static final int TEXT=0;
	public static final int AUDIO=1;
}
/**
 * Numbered from 1, unlike SendType.
 */
public class ContentCate
{
	public static final int TEXT=1;
	public static final int IMAGE=2;
	public static final int AUDIO=3;
}


}
