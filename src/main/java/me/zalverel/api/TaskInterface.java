/*
 * Returns task-service replies as strings: the list, completion and reward calls return the reply
 * map's toString, and HotMatches returns its data object as JSON text when status is true. A
 * singleton binds the ITask proxy to the shared Hprose client. The nested TaskAsync runs one of
 * the first three calls on an AsyncTask worker thread, chosen by an int code, and hands the string
 * to the subclass's asyncDataDeal.
 */
package me.zalverel.api;

import android.os.AsyncTask;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.BaseListReq;
import me.zalverel.bean.TaskUserBaseReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.utils.HproseHttpClientUtils;

import org.json.JSONObject;

public class TaskInterface {

    private static final String TAG = "Task";
    private static TaskInterface instance;
    private HproseClient client;
    private ITask task;

    public static synchronized TaskInterface getInstance() {
        if (instance == null) {
            instance = new TaskInterface();
        }
        return instance;
    }

    private TaskInterface() {
        client = HproseHttpClientUtils.getInstance();
        task = client.useService(ITask.class, "task");
    }

    public String getTaskList(BaseListReq baseListReq) {
        try {
            HashMap<String, Object> map = task.list(baseListReq);
            JSONObject jsonObject = new JSONObject(map);

            // The result is in HashMap.toString form, {key=value, ...}, not JSON; any exception
            // gives null.
            return map.toString();
        } catch (Exception e) {

            return null;
        }
    }

    public String getTaskComplete(TaskUserBaseReq taskUserBaseReq) {
        try {
            HashMap<String, Object> map = task.fulfil(taskUserBaseReq);
            JSONObject jsonObject = new JSONObject(map);

            return map.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String TaskReceive(TaskUserBaseReq taskUserBaseReq) {
        try {
            HashMap<String, Object> map = task.receive(taskUserBaseReq);
            JSONObject jsonObject = new JSONObject(map);

            return map.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String HotMatches(UserReq userReq){
        try {
            HashMap<String, Object> map = task.HotMatches(userReq);
            // A null reply, a missing status or a false status all give null before the data map
            // is converted.
            if(map==null || !map.containsKey("status") ||!(boolean) map.get("status")){
                return null;
            }

            // data must be a HashMap; any other type throws ClassCastException and yields null.
            JSONObject jsonHotMatches = new JSONObject((HashMap<String , Object>)map.get("data"));
            return jsonHotMatches.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public abstract static class TaskAsync extends AsyncTask<Void,Void,Void> {

        /**
         * These codes choose which TaskInterface call doInBackground makes; any other code calls
         * nothing, and asyncDataDeal is never invoked.
         */
        public final static int TASK_LIST = 1;
        public final static int TASK_COMPLETE = 2;
        public final static int TASK_RECEIVE = 3;

        UserReq userReq ;
        int interfaceState ;

        public TaskAsync(UserReq userReq , int interfaceState){
            this.userReq = userReq ;
            this.interfaceState = interfaceState ;
        }

        /**
         * Runs on the background thread inside doInBackground and receives the string result or
         * null.
         */
        protected abstract void asyncDataDeal(String data);

        @Override
        protected Void doInBackground(Void... voids) {
            TaskInterface taskInterface = TaskInterface.getInstance();
            // userReq must be a BaseListReq for TASK_LIST and a TaskUserBaseReq for the other two
            // codes; otherwise the cast throws ClassCastException here, outside any catch.
            switch (interfaceState){
                case TASK_LIST:
                    asyncDataDeal(taskInterface.getTaskList((BaseListReq) userReq));
                    break;
                case TASK_COMPLETE:
                    asyncDataDeal(taskInterface.getTaskComplete((TaskUserBaseReq) userReq));
                    break;
                case TASK_RECEIVE:
                    asyncDataDeal(taskInterface.TaskReceive((TaskUserBaseReq) userReq));
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
}
