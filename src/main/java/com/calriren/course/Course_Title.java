/*
 * Builds a title bar fragment whose left image opens the side menu through Home.home.openmenu()
 * and whose right image drops down a PopupWindow listing four entries. onCreateView calls init
 * first, which fills data with one map per entry (a "names" label and an "imgs" drawable id), and
 * only then attaches MybaseAdapter, which reads data for every row. Tapping the Register or Login
 * row checks the stored "userID" preference and either reports the user as signed in or starts the
 * matching activity; the other two rows do nothing.
 */
package com.calriren.course;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calriren.tools.Measure;
import com.calriren.us.Home;
import com.calriren.us.R;
import com.calriren.us.act_Login;
import com.calriren.us.act_Register;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程的标题
 * 
 */
public class Course_Title extends Fragment implements View.OnClickListener {

    private ImageView course_left_img;
    private ImageView course_right_img;
    private PopupWindow pop;
    /**
     * One map per popup row, in display order; onItemClick's cases 2 and 3 assume Register and
     * Login stay at those indexes.
     */
    private List<Map<String, Object>> data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_title, null);
        init(view);
        // Inflated apart from the fragment view and handed to the PopupWindow below as its
        // content.
        View popwin = LinearLayout.inflate(getActivity(), R.layout.more, null);
        // 1.定义ListView
        ListView more_list = (ListView) popwin.findViewById(R.id.more_list);
        more_list.setAdapter(new MybaseAdapter());

        more_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Starts the given activity class from the host activity with an empty Intent.
            private void Goto(Class<?> context) {
                Intent intent = new Intent(getActivity(), context);
                startActivity(intent);
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Only positions 2 and 3 act; positions 0 and 1 ("My Friends", "Add") fall to
                // default and do nothing.
                switch (position) {
                // A non-empty userID in the "CalriRen" preferences counts as signed in. An empty or
                // missing one opens registration.
                case 2:
                    SharedPreferences preferences = getActivity()
                            .getSharedPreferences("CalriRen", Context.MODE_PRIVATE);
                    String ID = preferences.getString("userID", "");
                    if (!TextUtils.isEmpty(ID)) {
                        Measure.showtost(getActivity(), "You have landed");
                        
                    } else {
                        
                       
                        Goto(act_Register.class);
                    }
                    break;
                // Same sign-in test as case 2, read again at tap time so a sign-in made since the
                // last tap is seen.
                case 3:
                     SharedPreferences preferences3 = getActivity()
                            .getSharedPreferences("CalriRen", Context.MODE_PRIVATE);
                    String ID3 = preferences3.getString("userID", "");
                    if (!TextUtils.isEmpty(ID3)) {

                       
                        // The OK handler is empty; the positive button dismisses the dialog on its
                        // own.
                        new AlertDialog.Builder(getActivity())
                        .setMessage(
                                "You have landed, the landing can not be repeated")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {

                                    }
                                }).show();
                    } else {
              
                      Goto(act_Login.class);
                    }
                    break;
                default:
                    break;
                }
            }
        });

        // Focusable plus a background drawable (an empty BitmapDrawable) lets the popup close on
        // Back or on a touch outside it; older Android releases ignore outside touches on a popup
        // without a background.
        pop = new PopupWindow(popwin, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 给弹出框一个焦点
        pop.setFocusable(true);
        // 设置弹出框的背景
        pop.setBackgroundDrawable(new BitmapDrawable());
        return view;
    }

    private void init(View view) {
        // Made anew on each onCreateView, so a recreated view does not double the rows.
        data = new ArrayList<Map<String, Object>>();
        // 1.初始化控件
        course_left_img = (ImageView) view.findViewById(R.id.course_left);
        // 2.设置监听
        course_left_img.setOnClickListener(this);
        // 3.初始化控件
        course_right_img = (ImageView) view.findViewById(R.id.course_right);
        // 4.设置监听
        course_right_img.setOnClickListener(this);

        //一级界面
        String[] names = { "My Friends", "Add", "Register", "Login" };
        // Must keep the same length and order as names, since the loop pairs them by index over
        // names.length.
        int[] imgs = { R.drawable.more_friend, R.drawable.more_add_friend,
                R.drawable.more_register, R.drawable.more_login };

        for (int i = 0; i < names.length; i++) {

            // The drawable id is boxed as an Integer; getView turns it back through toString and
            // Integer.valueOf.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("names", names[i]);
            map.put("imgs", imgs[i]);

            data.add(map);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.course_left:
            // 1.点击打开侧滑
            Home.home.openmenu();
            break;
        case R.id.course_right:
            // 1.点击右边更进按钮，出现弹出框
            pop.showAsDropDown(course_right_img, 0, 0);
            break;

        default:
            break;
        }

    }

    // 2.定义一个类
    private class MybaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Row count comes from data, which init fills before the adapter is attached.
            return data.size();
        }

        @Override
        public Object getItem(int position) {

            // onItemClick switches on position alone, so no item object is ever read.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row view is reused instead of inflating more_pop again; the icon and text
            // are always set below because a reused view still shows another row's content.
            if (convertView == null) {
                convertView = LinearLayout.inflate(getActivity(),
                        R.layout.more_pop, null);
            }
            ImageView img = (ImageView) convertView
                    .findViewById(R.id.more_pop_mode_img);
            TextView text = (TextView) convertView
                    .findViewById(R.id.more_pop_mode_text);

            // The map value R.drawable.more_register, for example, goes Integer to String to
            // Integer to int and becomes the icon's background.
            img.setBackgroundDrawable(getActivity()
                    .getResources()
                    .getDrawable(
                            Integer.valueOf(
                                    data.get(position).get("imgs").toString())
                                    .intValue()));
            text.setText(data.get(position).get("names").toString());

            return convertView;
        }

    }

}
