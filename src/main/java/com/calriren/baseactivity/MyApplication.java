/*
 * At process start, builds the table of backend URLs from the server_url resource and sets up the
 * image loader and one TextToSpeech engine, kept in statics. Screens share course state (item,
 * colour, image, course ID, record) and the answer pair through the Application instance, so
 * values set on one screen are read on the next.
 */
package com.calriren.baseactivity;

import android.app.Application;
import android.speech.tts.TextToSpeech;

import com.calriren.us.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the backend paths, the course being played and the current answer, shared by every
 * screen.
 */
public class MyApplication extends Application {
	public static String[] path;
	public static String wx_prepay_id, jine;
	private static TextToSpeech tts;
	/**
	 * Start empty rather than null; the tests put the expected answer in anser and the player's
	 * reply in check.
	 */
	public String anser = "", check = "";
	private int item, typeid;
	private String ImgRGB, ImageUrl, CourseID, Record;

	@Override
	public void onCreate() {
		super.onCreate();
		String s = getString(R.string.server_url);
		// Positions are fixed and read by index elsewhere, e.g. path[5] register, path[6] reset,
		// path[7] order; slots 9 to 11 are null.
		path = new String[] { s + "courses?userid=0", s + "lessons/0/", s + "questions/",
				s + "login/", s + "thirdlogin/", s + "register/", s + "resetpassword/",
				s + "order/", s + "user/", null, null, null, s + "edit/", s + "record/",
				s + "points/", s + "FileUploadImage", s + "progress/", s + "paid/" };
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		tts = new TextToSpeech(this, null);
	}

	/**
	 * Static so any screen can call it without the Application object; it relies on onCreate
	 * having set tts first.
	 */
	public static void play(String text) {
		// QUEUE_FLUSH drops whatever is still being spoken, so each call replaces the previous
		// utterance.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
	}

	public int getItem() {
		return item;
	}

	public void setItem(int item) {
		this.item = item;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getImgRGB() {
		return ImgRGB;
	}

	public void setImgRGB(String imgRGB) {
		ImgRGB = imgRGB;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getCourseID() {
		return CourseID;
	}

	public void setCourseID(String courseID) {
		CourseID = courseID;
	}

	public String getRecord() {
		return Record;
	}

	public void setRecord(String record) {
		Record = record;
	}
}
