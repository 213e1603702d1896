/*
 * Shows a task list under a header view, loads it on pull-to-refresh, and turns taps into reward
 * claims or navigation to other screens. initView wires the list, the header and the refresh
 * layout, then starts an automatic refresh whose listener runs TaskListAsync and updates the
 * header with the same request. Item taps are throttled and gated by the login check. A claimable
 * item starts ReceiveTaskAwardAsync; other items mostly close this screen and post a
 * CurrentFragmentEvent so another screen changes tab. EventBus events and the login result both
 * call updateListener on the refresh layout to reload.
 */
package me.zalverel.module.user.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.TaskApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.BaseAsync_VVT_Task;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.TaskBeanReq;
import me.zalverel.bean.event.TaskMainEvent;
import me.zalverel.bean.req.TaskActionReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.myguess.MyGuessMainActivity;
import me.zalverel.module.user.task.adapter.TaskListInfoAdapter;
import me.zalverel.module.user.task.agent.X5AgentActivity;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务中心
 */

public class TaskMainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request code for the login screen; onActivityResult compares against it to reload the list
     * after login.
     */
    public final int taskRequest = 5;

    private MaterialRefreshLayout refreshTaskList;
    private TaskListInfoAdapter adapter;
    private List<TaskItemInfo> listData = new ArrayList<>();
    private TaskMainHead taskMainHead;
    /**
     * Time of the last accepted item click in milliseconds, used by the 500 ms throttle; 0 means
     * no click has been accepted yet.
     */
    private long itemClickTime;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration in onCreate is conditional, so unregistering is guarded the same way.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_main);
        StatusBarUtil.updateStatusColor(this);
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.taskCenter);
        // Replaces the listener set on the same view just above, so back taps on img_back run this
        // finish call rather than going through onClick.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshTaskList = (MaterialRefreshLayout) findViewById(R.id.talk_refresh);
        ListView listView = (ListView) findViewById(R.id.talk_list_contains);
        adapter = new TaskListInfoAdapter(this, listData, getSupportFragmentManager());
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setScrollbarFadingEnabled(false);
        listView.setOnItemClickListener(this);
        taskMainHead = new TaskMainHead(this) {
            @Override
            public void openLogin() {
                LoginUtil.showLoginWindowActivity(TaskMainActivity.this,taskRequest);
            }
        };
        // The header takes list position 0, so item positions are one ahead of their index in
        // listData.
        listView.addHeaderView(taskMainHead.getView());
        refreshTaskList.setLoadMore(false);
        refreshTaskList.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // One request object feeds both the list task and the header refresh.
                TaskBeanReq userReq = new TaskBeanReq( HciApplication.versionCode);
                new TaskListAsync(userReq).execute();
                taskMainHead.updateData(userReq);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            }
        });
        // Triggers the first load as soon as the views are wired.
        refreshTaskList.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:finish();break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Example: a click at t=1000 is accepted and stored; a click at t=1400 is dropped because
        // 1000+500 >= 1400; a click at t=1600 goes through.
        if(itemClickTime>0 && itemClickTime+500L>=System.currentTimeMillis()){
            return;
        }
        itemClickTime = System.currentTimeMillis();
        // A true result drops the tap; the login screen's answer later arrives in onActivityResult
        // under taskRequest.
        if(LoginUtil.showLoginWindowActivity(this,taskRequest)){  // 登录判断
            return;
        }
        // Position 0 is the header; otherwise position maps to index position-1, so position 3
        // reads listData index 2.
        if(listData.size()==0 || position==0) return;
        if(position-1>=listData.size()) return;
        TaskItemInfo itemInfo = listData.get(position-1);
        // A status of 1 claims the reward whatever the task category is.
        if(itemInfo.getStatus() == 1){// 领取金豆
            new ReceiveTaskAwardAsync(itemInfo).execute();
            return;
        }
        if(itemInfo.getTaskCate() == -1){

        }else if(itemInfo.getTaskCate() == 1){
            finish();
            EventBus.getDefault().post(new CurrentFragmentEvent(2));
        }else if(itemInfo.getTaskCate() == 2){
            finish();
            EventBus.getDefault().post(new CurrentFragmentEvent(2));
        }else if(itemInfo.getTaskCate() == 3){
            finish();
            EventBus.getDefault().post(new CurrentFragmentEvent(3));
        }else if(itemInfo.getTaskCate() == 6){
            finish();
            EventBus.getDefault().post(new CurrentFragmentEvent(0,1));
        }else if(itemInfo.getTaskCate() == 4){
            // Category 4 branches on task type. Types 1, 3 and 4 close this screen and post a tab
            // event, type 2 opens the guess screen on top of this one, and type 5 opens the web
            // agent screen.
            switch (itemInfo.getTaskType()){
                case 1:finish();EventBus.getDefault().post(new CurrentFragmentEvent(0,0));break;
                case 2:startActivity(new Intent(TaskMainActivity.this,MyGuessMainActivity.class));break;
                case 3:finish();EventBus.getDefault().post(new CurrentFragmentEvent(0,1));break;
                case 4:finish();EventBus.getDefault().post(new CurrentFragmentEvent(2));break;
                case 5:
                    // The settings are packed into one JSON string and passed as the "json" extra
                    // of X5AgentActivity.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("location", "/task/invitation");
                        object.put("title",HciApplication.getContext().getString(R.string.agent_main_head_title));
                        object.put("style","default");
                        Intent intent =new Intent(TaskMainActivity.this, X5AgentActivity.class);
                        intent.putExtra("json",object.toString());
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Status 0 reloads the whole list; status 1 rebuilds the user request from the stored uid and
     * token and refreshes only the header.
     */
    @Subscribe
    public void onTaskMainEvent(TaskMainEvent event){
        switch (event.getStatus()){
            case 0:refreshTaskList.updateListener();break;
            case 1://刷新等级经验
                UserReq userReq = new UserReq("" + SharedPreferencesHelper.getInstance().getData("uid", ""), "" + SharedPreferencesHelper.getInstance().getData("token", ""));
                taskMainHead.updateData(userReq);
                break;
        }
    }

    /**
     * 请求任务中心列表接口异步请求
     */
    private class TaskListAsync extends BaseAsync_VVT_Task<List<TaskItemInfo>> {

        private TaskBeanReq taskBean;

        public TaskListAsync(TaskBeanReq taskBean) {
            super(TaskMainActivity.this, -1, false);
            this.taskBean = taskBean;
        }

        @Override
        protected List<TaskItemInfo> doInBackground(Void... params) {
            return TaskApi.getInstance().getTaskCenterList(taskBean);
        }

        @Override
        protected void onPostExecute(List<TaskItemInfo> list) {
            super.onPostExecute(list);
            // A null result keeps the old rows, while a non-null list replaces them, even an empty
            // one, which just clears the list. The adapter is notified and the spinner stopped in
            // either case.
            if (list != null) {
                listData.clear();
                if(list.size()>0)listData.addAll(list);
            }
            adapter.notifyDataSetChanged();
            refreshTaskList.finishRefresh();
        }
    }

    /**
     * 领取任务奖励异步请求
     */
    public class ReceiveTaskAwardAsync extends ApiBaseAsyncTask{
        private TaskItemInfo taskItemInfo;

        public ReceiveTaskAwardAsync(TaskItemInfo taskItemInfo) {
            super(TaskMainActivity.this,R.string.taskAwarding,true);
            this.taskItemInfo = taskItemInfo;
        }
        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // Built on the background thread from the stored uid and token plus this item's task
            // id.
            TaskActionReq actionReq = new TaskActionReq(""+SharedPreferencesHelper.getInstance().getData("uid",""),""+SharedPreferencesHelper.getInstance().getData("token",""),taskItemInfo.getTaskId());
            return TaskApi.getInstance().taskAward(actionReq);
        }
        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // The claim counts as successful only when the result exists and its "status" entry is
            // true.
            if(result!=null&&(boolean)result.get("status")){
                EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.REFRESH));
                // Setting status 2 locally means a second tap no longer matches the status 1
                // check, so the reward is not claimed twice before the next reload.
                taskItemInfo.setStatus(2);
                //展示金豆弹框
                ReceiveGoldBeanPopWindow popWindow = new ReceiveGoldBeanPopWindow();
                popWindow.setGoldValue(taskItemInfo.getTaskBean());
                popWindow.show(getSupportFragmentManager(),"");
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Any result code reloads, whether or not login succeeded.
        if(requestCode == taskRequest){
            refreshTaskList.updateListener();
        }
    }
}
