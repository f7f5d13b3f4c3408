/*
 * Hosts a view flipper that callers switch between with showitem, and turns the back key into a
 * two-press exit. onCreate must set the layout and look up the flipper before any showitem call
 * can use it. The first back press shows a custom toast and records its time in firstTime. A
 * second press within two seconds launches the home screen and kills the process.
 */
package com.calriren.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.calriren.us.R;

public class Course_Home extends FragmentActivity {
	/**
	 * Time of the last back press that showed the exit hint. It starts at zero, so the first press
	 * is always outside the two-second window.
	 */
	private long firstTime = 0;  
	private ViewFlipper course_home_viewflipper;  
    @Override
        protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.curse_home);  
		init();
		// Replaces the default opening transition with the platform fade in and fade out.
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
    private void init() {
    	course_home_viewflipper = (ViewFlipper) findViewById(R.id.course_home_viewflipper);  
	}
    /**
     * Each call reloads both animations and sets them before switching, so every change of child
     * is animated. postion goes straight to setDisplayedChild.
     */
    public void showitem(int postion){
    	Animation animation = AnimationUtils.loadAnimation(this, R.anim.inanimation);  
        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.outanimation);   
        course_home_viewflipper.setInAnimation(animation);  
    	course_home_viewflipper.setOutAnimation(animation2);
    	course_home_viewflipper.setDisplayedChild(postion);
    }
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            long secondTime = System.currentTimeMillis();  
            // Example: a press at 10,000 ms after one at 9,000 ms gives 1,000, which is not over
            // 2000, so the app exits. A press at 12,500 ms would show the hint again and reset
            // firstTime.
            if (secondTime - firstTime > 2000) {   
                showtost("Click again to exit");
                firstTime = secondTime;
                // Returning true consumes the first press, so the activity is not finished.
                return true;  
            } else {                    
                Intent intent = new Intent(Intent.ACTION_MAIN);  
                intent.addCategory(Intent.CATEGORY_HOME);  
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
                startActivity(intent);  
                // Killing the process ends the app here, so for the back key only the first press
                // returns early; other keys get the default handling below.
                android.os.Process.killProcess(android.os.Process.myPid());  
            }  
        }  
        return super.onKeyDown(keyCode, event);  
    } 
	public void showtost(String str){
	       Toast tp = new Toast(Course_Home.this);
	       // Inflates the show layout and puts the text in its show_text view, so the toast has
	       // that custom look.
	       View v =  LinearLayout.inflate(Course_Home.this, R.layout.show, null);
	       TextView t=(TextView)v.findViewById(R.id.show_text);
	       t.setText(str);
	       tp.setView(v);
	       tp.setDuration(500);
	       tp.show();
    }
}
