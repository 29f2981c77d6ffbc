/*
 * Shows the signed-in user's messages in a pull-to-refresh list, fetched in batches of five
 * through one shared Volley queue. initView builds the views, wires the listeners and sends the
 * first request. Pull-down sends from "down" with the first item's id and prepends the batch;
 * pull-up sends from "up" with the last item's id and appends it. getData sets the no-network and
 * progress views, then sends the request; its callback passes the batch to initData, which merges
 * it into messageList, the one list the adapter draws. onResume and getParams clear or top up that
 * list when the stored uid changes or a refresh is requested.
 */
package cn.com.fh21.iask.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.DoctorOnLineActivity;
import cn.com.fh21.iask.QuestinDetailActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.base.BasePager;
import cn.com.fh21.iask.bean.MyMessage;
import cn.com.fh21.iask.myask.TimeUtil;
import cn.com.fh21.iask.myask.detail.PhoneAskDetail;
import cn.com.fh21.iask.personcenten.MyParams;
import cn.com.fh21.iask.personcenten.Password;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshBase;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshListView;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 消息
 */
public class MessagePager extends BasePager {

    /**
     * Created on the first getData call and reused by every later request.
     */
    private RequestQueue mQueue;
    /**
     * Rebuilt on every getData call, so each request gets its own listener bound to the current
     * list size.
     */
    private IAskApiImpl api;
    private Parmas parmas;
    private RelativeLayout illness_progress, unnet, nocontent;
    /**
     * messageList is the same object the adapter holds, so it is changed in place (clear, addAll)
     * and never reassigned; msgList keeps only the last batch received.
     */
    private List<MyMessage.Message> messageList, msgList;
    private PullToRefreshListView mPtrlv;
    private MyMessageAdapter adapter;
    /**
     * The uid read when the view was built; onResume compares it with the stored value to detect a
     * change of account.
     */
    private String uid;
    private boolean loaded = false;
    private TextView tv_tryagain;
    /**
     * Both are set only by getParams.
     */
    String paramsId;
    Boolean needRefresh;

    public MessagePager(Context ct) {
        super(ct);
    }

    @Override
    public View initView() {
        View view = View.inflate(ct, R.layout.message_acitvity, null);
        initTitleBar(view);
        // Must exist before the getData call and the listeners below, because all of them read its
        // size.
        messageList = new ArrayList<>();
        txt_title.setText("我的消息");

        illness_progress = (RelativeLayout) view.findViewById(R.id.question_title_ratio);
        uid = SharedPrefsUtil.getValue(ct, "uid", "");

        unnet = (RelativeLayout) view.findViewById(R.id.unnet);
        // With a connection, the retry view empties the list and calls onResume; since the uid is
        // unchanged and the list is now empty, that sends a first-page request behind the progress
        // view.
        unnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isConnectInternet(ct)) {
                    illness_progress.setVisibility(View.VISIBLE);
                    messageList.clear();
                    onResume();
                } else {
                    Toast.makeText(ct, "网络不给力", Toast.LENGTH_SHORT).show();
                }

            }
        });

        nocontent = (RelativeLayout) view.findViewById(R.id.nocontent);
        mPtrlv = (PullToRefreshListView) view.findViewById(R.id.lv_pullToRef);
        mPtrlv.setPullRefreshEnabled(true);
        mPtrlv.setPullLoadEnabled(true);
        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // An id from the current list is the anchor for the request, so with an empty list
                // the header is simply closed.
                if (messageList.size() > 0) {
                    Intent intent = new Intent("cn.com.fh21.iask.receiver");
                    intent.putExtra("isrefresh", true);
                    ct.sendBroadcast(intent);
                    // isdown true makes initData insert this batch at the top of the list.
                    String id = messageList.get(0).getId();
                    getData("down", "5", id, "", true);
                } else {
                    mPtrlv.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same rule as pull-down: with no last id to anchor on, the footer is closed
                // without a request.
                if (messageList.size() <= 0) {
                    mPtrlv.onPullUpRefreshComplete();
                    return;
                }
                String id = messageList.get(messageList.size() - 1).getId();
                getData("up", "5", id, "", false);
            }
        });
        mPtrlv.setLastUpdatedLabel(TimeUtil.getStringDate());

        // First page: empty from and msgid, count "5", appended because isdown is false.
        getData("", "5", "", "", false);

        mPtrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into messageList, the list the adapter
                // draws.
                MyMessage.Message message = messageList.get(position);

                //1表示可以点击
                if ("1".equals(message.getIsUrl()) || !TextUtils.isEmpty(message.getUrl())) {
                    if (!TextUtils.isEmpty(message.getOrder_num())) {         //电话问诊详情
                        Intent intent = new Intent(ct, PhoneAskDetail.class);
                        intent.putExtra("ordernum", message.getOrder_num());
                        ct.startActivity(intent);
                    } else if (!TextUtils.isEmpty(message.getQid())) {        //问题详情
                        Intent intent = new Intent(ct, QuestinDetailActivity.class);
                        intent.putExtra("pagetype", "-1");
                        intent.putExtra("qid", message.getQid());
                        ct.startActivity(intent);
                    } else if (!TextUtils.isEmpty(message.getUrl())) {
                        Intent intent = new Intent(ct, DoctorOnLineActivity.class);
                        intent.putExtra("url", message.getUrl());
                        intent.putExtra("flag", "2");
                        ct.startActivity(intent);
                    } else if ("1".equals(message.getIsUrl()) && "1".equals(message.getModule()) && "1".equals(message.getType())) {
                        Intent intent = new Intent(ct, Password.class);
                        intent.putExtra("pageId", 3);
                        ct.startActivity(intent);
                    }

                }
            }
        });

        return view;
    }


    /**
     * from and msgid choose the page and its anchor, num is the batch size as a string, and isdown
     * decides whether initData prepends or appends the batch.
     */
    private void getData(String from, String num, String msgid, String istotal,
                         final boolean isdown) {
        api = new IAskApiImpl(ct);
        // The listener closes both refresh indicators; the full-screen no-network view is shown
        // only when there is nothing in the list to keep on screen.
        api = new IAskApiImpl(ct, messageList.size() > 0,
                null, illness_progress, new ChangeBtnColorListener() {
            @Override
            public void onConnectionOut() {
                mPtrlv.onPullDownRefreshComplete();
                mPtrlv.onPullUpRefreshComplete();
                if (messageList.size() <= 0) {
                    unnet.setVisibility(View.VISIBLE);
                } else {
                    unnet.setVisibility(View.GONE);
                }

            }
        });
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(ct);
        }
        parmas = new Parmas();

        // With an empty list, a missing connection shows the full-screen no-network view. With
        // items, the list stays visible, a toast is shown and the indicators are closed. The
        // request below is sent in either case.
        if (messageList.size() <= 0) {
            if (!NetworkUtils.isConnectInternet(ct)) {
                unnet.setVisibility(View.VISIBLE);
                illness_progress.setVisibility(View.GONE);
            } else {
                unnet.setVisibility(View.GONE);
            }
        } else {
            if (!NetworkUtils.isConnectInternet(ct)) {
                unnet.setVisibility(View.GONE);
                illness_progress.setVisibility(View.GONE);
                MyToast.makeText(ct, R.drawable.fuceng_x, "网络不给力", Toast.LENGTH_SHORT)
                        .show();
                mPtrlv.onPullDownRefreshComplete();
                mPtrlv.onPullUpRefreshComplete();
            } else {
                unnet.setVisibility(View.GONE);
            }
        }

        api.getGet(mQueue, IAskApiConfig.url_app_mymessage,
                parmas.getAppMyMessage(from, num, msgid, istotal, "0"),
                new UiListener() {
                    @Override
                    public void OnChange(Object object) {
                        // Only a non-null result closes the indicators and hides the progress
                        // view.
                        if (object != null) {
                            MyMessage mymessage = (MyMessage) object;
                            msgList = mymessage.getMessage();
                            // A null message list skips initData, so the empty view and load-more
                            // state keep their previous values.
                            if (msgList != null) {
                                initData(msgList, isdown);
                            }
                            mPtrlv.onPullDownRefreshComplete();
                            mPtrlv.onPullUpRefreshComplete();
                            illness_progress.setVisibility(View.GONE);
                        }
                    }

                }, IAskApiConfig.REQUEST_METHOD_APP_MYMESSAGE);

    }


    /**
     * Example: with the list [A, B] and a batch [X, Y], isdown gives [X, Y, A, B] and otherwise
     * [A, B, X, Y]; the batch keeps its own order either way.
     */
    protected void initData(List<MyMessage.Message> msgList, boolean isdown) {
        if (isdown) {
            messageList.addAll(0, msgList);
        } else {
            messageList.addAll(msgList);
        }
        // The adapter is created once around messageList itself; later batches only need a notify
        // because the adapter reads the same list.
        if (adapter == null) {
            adapter = new MyMessageAdapter(messageList);
            mPtrlv.getRefreshableView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // This checks the size of the batch just received, not the total. An empty batch from a
        // first-page or load-more request turns off load-more until a later batch is non-empty.
        if (msgList.size() <= 0) {
            if (!isdown) {
                mPtrlv.setHasMoreData(false);          //没有更多
            }
        } else {
            mPtrlv.setHasMoreData(true);           //有更多的数据
        }
        // Unlike the load-more check, the empty view follows the whole list, so an empty batch on
        // a non-empty list keeps the rows shown.
        if (messageList.size() <= 0) {
            nocontent.setVisibility(View.VISIBLE);
        } else {
            nocontent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // A different stored uid means another account: the old rows are cleared and notified away
        // before the new uid's first page is requested.
        if (!uid.equals(SharedPrefsUtil.getValue(ct, "uid", ""))) {
            messageList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            uid = SharedPrefsUtil.getValue(ct, "uid", "");
            illness_progress.setVisibility(View.VISIBLE);
            getData("", "5", "", "", false);
        } else {
            // Same user: an empty list reloads the first page, otherwise messages are requested
            // from the first item's id and prepended, without showing the progress view.
            if (messageList.size() <= 0) {
                illness_progress.setVisibility(View.VISIBLE);
                getData("", "5", "", "", false);
            } else {
                String id = messageList.get(0).getId();
                getData("down", "5", id, "", true);
            }
        }
    }

    /**
     * Only params is read. needRefresh is unboxed in the if, and when true the list is cleared and
     * the first page is requested again; no progress view is shown here, unlike onResume.
     */
    public void getParams(boolean hasParams, MyParams params) {
        paramsId = params.getId();
        needRefresh = params.isA();
        if (needRefresh) {
            messageList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            getData("", "5", "", "", false);
        }
    }


    /**
     * 初始化页面
     */
    @Override
    public void initData() {
    }

    /**
     * Draws the list it was given, which is messageList, so changes the pager makes appear after
     * notifyDataSetChanged.
     */
    private class MyMessageAdapter extends BaseAdapter {

        private List<MyMessage.Message> msgList;

        public MyMessageAdapter(List<MyMessage.Message> msgList) {
            this.msgList = msgList;
        }

        @Override
        public int getCount() {
            return msgList.size();
        }

        @Override
        public Object getItem(int position) {
            return msgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyMessage.Message msg = msgList.get(position);
            ViewHolder holder;
            // New rows are inflated once and their child views kept in a ViewHolder tag; recycled
            // rows reuse the tag instead of looking the views up again.
            if (convertView == null) {
                convertView = View.inflate(ct, R.layout.my_msg_answer_item, null);
                holder = new ViewHolder();
                holder.tv_ctime = (TextView) convertView.findViewById(R.id.tv_ctime);
                holder.tv_tit = (TextView) convertView.findViewById(R.id.tv_tit);
                holder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
                holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
                holder.tv_cause = (TextView) convertView.findViewById(R.id.tv_cause);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.read_more = (RelativeLayout) convertView.findViewById(R.id.read_more);
                holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every optional view is hidden first so a recycled row never keeps the visibility
            // left by the message it showed before.
            holder.tv_question.setVisibility(View.GONE);
            holder.tv_answer.setVisibility(View.GONE);
            holder.tv_cause.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.GONE);
            holder.read_more.setVisibility(View.GONE);

            holder.tv_ctime.setText(TimeUtil.getStrTime3(msg.getCtime()));
            holder.tv_tit.setText(msg.getTitle());
            if (!TextUtils.isEmpty(msg.getQuestion())) {
                holder.tv_question.setVisibility(View.VISIBLE);
                // The four leading spaces hold the icon: the span covers indexes 0 to 3, so the
                // first three spaces are drawn as the q_news image and the fourth stays as a gap
                // before the question.
                String str = "    " + msg.getQuestion();
                SpannableStringBuilder style = new SpannableStringBuilder(str);
                Drawable d = ct.getResources().getDrawable(R.drawable.q_news); // 获取图片
                // ImageSpan draws the drawable at its bounds, so they are set to its intrinsic
                // size first.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());// 设置边界
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE); // 用ImageSpan对象替换你指定的字符串
                style.setSpan(span, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tv_question.setText(style);
            } else {
                holder.tv_question.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(msg.getAnswer())) {
                holder.tv_answer.setVisibility(View.VISIBLE);

                // The answer string resource is a template whose NAME and CONTENT placeholders are
                // replaced by the answerer's name and the answer text, and the result is then
                // parsed as HTML.
                String answerc = ct.getResources().getString(
                        R.string.answer);
                answerc = StringUtils.replaceEach(
                        answerc,
                        new String[]{"NAME",
                                "CONTENT"},
                        new String[]{msg.getAnswerUsername(),
                                msg.getAnswer()});
                holder.tv_answer.setText(Html.fromHtml(answerc));
            } else {
                holder.tv_answer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(msg.getCause())) {
                holder.tv_cause.setVisibility(View.VISIBLE);

                holder.tv_cause.setText(msg.getCause());
            } else {
                holder.tv_cause.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(msg.getContent())) {
                holder.tv_content.setVisibility(View.VISIBLE);

                holder.tv_content.setText(msg.getContent());
            } else {
                holder.tv_content.setVisibility(View.GONE);
            }
            // Shown under the same test as the click handler: a non-empty url or isUrl "1". The
            // password label uses the same isUrl, module and type test as the Password branch
            // there.
            if (TextUtils.isEmpty(msg.getUrl()) && !"1".equals(msg.getIsUrl())) {        //如果为空则隐藏更多
                holder.read_more.setVisibility(View.GONE);
            } else {
                holder.read_more.setVisibility(View.VISIBLE);
                if ("1".equals(msg.getIsUrl()) && "1".equals(msg.getModule()) && "1".equals(msg.getType())) {
                    holder.tv_more.setText("修改密码");
                } else {
                    holder.tv_more.setText("阅读更多");
                }
            }

            return convertView;
        }
    }

    /**
     * Holds the row's child views, stored in the row's tag by getView.
     */
    class ViewHolder {
        TextView tv_ctime, tv_tit, tv_question, tv_answer, tv_cause, tv_content, tv_more;
        RelativeLayout read_more;
    }
}
