/*
 * Shows the follow-up question screen for a question and loads expert avatars into its head image.
 * The question detail, a position and a list of answers arrive as serializable intent extras. For
 * each answer, onCreate requests the default avatar of the user at the same index in detail's user
 * list. The left button closes the screen. The Volley queue created here has its requests
 * cancelled on stop and is itself stopped on destroy.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.bean.AnswerChares;
import cn.com.fh21.iask.bean.QuestionDetail;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.utils.CircularImageView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 追问专家的页面
 */
public class ChaseActivity extends Activity {
    private IAskApi api;

    private RequestQueue mQueue;
    QuestionDetail detail;
    ArrayList<AnswerChares> answerChares;
    /**
     * Read from the posttion extra; unboxing it throws if the extra is missing, which the
     * surrounding catch absorbs.
     */
    private int posetin;
    private Parmas parmas = new Parmas();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = new IAskApiImpl(this.getApplicationContext());

        mQueue = Volley.newRequestQueue(this.getApplicationContext());

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chase_activity);
        // Any exception in this block, such as a missing extra or a user list shorter than
        // answerChares, is swallowed and ends avatar loading early; the screen still opens.
        try {
            detail = (QuestionDetail) getIntent().getSerializableExtra("detail");
            posetin = (Integer) getIntent().getSerializableExtra("posttion");
            answerChares = (ArrayList<AnswerChares>) getIntent().getSerializableExtra("anschase");

            for (int i = 0; i < answerChares.size(); i++) {

                String uid = detail.getUserInfo().get(i).getUid();
                // posetin is treated as 1-based, so a position of 1 reads the first answer.
                String uid2 = answerChares.get(posetin - 1).getAuid();
                CircularImageView defaultavatar=(CircularImageView)findViewById(R.id.ask_dector_dector_head_image);

                // Every iteration loads into the same head image view, so later image responses
                // replace earlier ones.
                api.getImage(mQueue, detail.getUserInfo().get(i).getDefault_avatar(),
                        ImageLoader.getImageListener(defaultavatar, R.drawable.mrtx, R.drawable.mrtx));
            }

        } catch (Exception e) {
        }

        // The left button only finishes the activity through loadUI.
        findViewById(R.id.imgbtn_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadUI();
            }
        });

    }

    private void loadUI() {
        this.finish();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending requests matched by MyRequestFilter are dropped when the screen is hidden, and
        // the queue itself is stopped in onDestroy.
        mQueue.cancelAll(new MyRequestFilter());
        onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();

    }

}
