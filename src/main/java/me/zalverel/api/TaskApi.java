/*
 * Talks to the remote "task" service for the task list, task completion and reward claims, the
 * categorised task centre, automatic and manual sign-in bars, sign-ins and share reporting. A
 * lazily created singleton binds the ITaskApi proxy to the shared Hprose client. Most methods
 * check the reply's status flag and unpack the untyped data maps and lists by hand or through
 * Gson. On a false status, the list and task-centre calls blank the stored uid and token and clear
 * tags through TagAliasOperatorHelper before returning null. Exceptions, including cast failures
 * on unexpected value types, are printed and mapped to null or a failure value.
 */
package me.zalverel.api;

import com.obsalor.TagAliasOperatorHelper;

import hprose.client.HproseClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.bean.BaseListReq_s;
import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.bean.TaskBeanReq;
import me.zalverel.bean.TaskShareReq;
import me.zalverel.bean.req.TaskActionReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.task.TaskItemInfo;
import me.zalverel.module.user.task.TaskItemInfo_old;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.HproseHttpClientUtils;
import me.zalverel.utils.L;
import me.zalverel.utils.SharedPreferencesHelper;

import org.json.JSONObject;

public class TaskApi {

    private static TaskApi instance;
    private HproseClient client;
    private ITaskApi taskApi;

    public static synchronized TaskApi getInstance() {
        if (instance == null) {
            instance = new TaskApi();
        }
        return instance;
    }

    private TaskApi() {
        client = HproseHttpClientUtils.getInstance();
        taskApi = client.useService(ITaskApi.class, "task");
    }

    public List<TaskItemInfo_old> getList(BaseListReq_s baseListReq_s) {
        try {
            // A reply without a status key makes the boolean cast unbox null and throw, so it
            // lands in the catch rather than the clearing branch below.
            HashMap<String, Object> map = taskApi.list(baseListReq_s);
            //请求错误判断
            if (!(boolean) map.get("status")) {
                // Only a false status reaches here; uid and token are overwritten with empty
                // strings and tags are cleared, so later reads of those preferences get empty
                // strings.
                SharedPreferencesHelper.getInstance().putData("uid", "");
                SharedPreferencesHelper.getInstance().putData("token", "");
                TagAliasOperatorHelper.getInstance().cleanTag(HciApplication.getContext());
                return null;
            }
            // Each entry must be a HashMap whose fields match the keys below; a wrong shape or a
            // State that is not an Integer throws ClassCastException, and the whole list is lost
            // to null, not just that entry.
            List list = (List) map.get("data");
            List<TaskItemInfo_old> listNew = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                HashMap<String, Object> mapNew = (HashMap<String, Object>) list.get(i);
                TaskItemInfo_old taskItemInfo = new TaskItemInfo_old();
                taskItemInfo.Module = (String) mapNew.get("Module");
                taskItemInfo.State = (int) mapNew.get("State");
                taskItemInfo.TaskBean = (String) mapNew.get("TaskBean");
                taskItemInfo.TaskId = (String) mapNew.get("TaskId");
                taskItemInfo.TaskIco = (String) mapNew.get("TaskIco");
                taskItemInfo.TaskRule = (String) mapNew.get("TaskRule");
                taskItemInfo.TaskTitle = (String) mapNew.get("TaskTitle");
                taskItemInfo.TaskUrl = (String) mapNew.get("TaskUrl");
                listNew.add(taskItemInfo);
            }
            return listNew;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * taskFinish and taskAward forward to the remote fulfil and receive methods and return the
     * reply map as is, without a status check.
     */
    public HashMap<String, Object> taskFinish(TaskActionReq taskActionReq) {
        try {
            return taskApi.fulfil(taskActionReq);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HashMap<String, Object> taskAward(TaskActionReq taskActionReq) {
        try {
            return taskApi.receive(taskActionReq);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<TaskItemInfo> getTaskCenterList(TaskBeanReq taskBeanReq) {
        try {
            HashMap<String, Object> mapNew = taskApi.TaskCenter(taskBeanReq);
            //请求错误判断
            if (!(boolean) mapNew.get("status")) {
                SharedPreferencesHelper.getInstance().putData("uid", "");
                SharedPreferencesHelper.getInstance().putData("token", "");
                TagAliasOperatorHelper.getInstance().cleanTag(HciApplication.getContext());
                return null;
            }

            List list = (List) mapNew.get("data");
            List<TaskItemInfo> taskItemInfoList = new ArrayList<>();

            // Categories are flattened into one list in server order. For example, category A with
            // tasks a1 and a2 and category B with task b1 give [a1, a2, b1]: a1 and b1 carry their
            // category name, icon and id, and a2 has a null name. A category with an empty
            // taskList contributes nothing, header included.
            for (HashMap<String, Object> mapTaskType : (List<HashMap<String, Object>>) list) {
                List staskList = (List) mapTaskType.get("taskList");
                String cateName = (String) mapTaskType.get("cateName");
                String cateIco = (String) mapTaskType.get("cateIcon");
                // cateId must arrive as an Integer; unboxing a missing id throws and discards the
                // whole result.
                int cateTypeId = (int) mapTaskType.get("cateId");
                for (int i = 0; i < staskList.size(); i++) {
                    // Each task map is turned back into JSON and bound by Gson, so TaskItemInfo
                    // fields follow the server's key names.
                    TaskItemInfo taskItemInfo = GsonImpl.get().toObject(new JSONObject((Map) staskList.get(i)).toString(), TaskItemInfo.class);
                    // only the first task of a category carries the category header
                    if (i == 0) {
                        taskItemInfo.setCateName(cateName);
                        taskItemInfo.setCateIcon(cateIco);
                        taskItemInfo.setCateTypeId(cateTypeId);
                    } else {
                        // Only the name is cleared on later items; icon and type id keep whatever
                        // Gson bound from the task map.
                        taskItemInfo.setCateName(null);
                    }

                    taskItemInfoList.add(taskItemInfo);
                }
            }
            return taskItemInfoList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Object[] getTaskSigninBar(UserReq userReq) {
        try {
            HashMap<String, Object> mapNew = taskApi.SigninBar(userReq);
            //请求错误判断
            if (!(boolean) mapNew.get("status")) {
                return null;
            }
            // The data object wraps the bar list under signinBar; each element becomes a
            // LoginTaskStatus with day, task name, bean count and finish flag.
            List dataList = (List) ((HashMap<String, Object>) mapNew.get("data")).get("signinBar");
            boolean isSignin = false;

            List<LoginTaskStatus> loginTaskStatusList = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                HashMap<String, Object> mapResult = (HashMap<String, Object>) dataList.get(i);
                LoginTaskStatus loginTaskStatus = new LoginTaskStatus();
                loginTaskStatus.setDay((String) mapResult.get("day"));
                loginTaskStatus.setTaskName((String) mapResult.get("taskName"));
                loginTaskStatus.setTaskBean((int) mapResult.get("taskBean"));
                loginTaskStatus.setFinish((boolean) mapResult.get("finish"));
                loginTaskStatusList.add(loginTaskStatus);
            }

            // Returns {Boolean, List<LoginTaskStatus>}; the Boolean here is the local isSignin,
            // which stays false, while getTaskSigninBarManual takes it from the reply.
            return new Object[]{isSignin, loginTaskStatusList};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String taskSignin(UserReq userReq) {
        String msg = null;
        try {
            HashMap<String, Object> mapNew = taskApi.Signin(userReq);
            //请求错误判断
            if (!(boolean) mapNew.get("status")) {
                return null;
            }
            // The data string is the result; null means either a false status or an exception.
            msg = (String) mapNew.get("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    public Object[] getTaskSigninBarManual(UserReq userReq) {
        try {
            HashMap<String, Object> mapNew = taskApi.ManualSigninBar(userReq);
            //请求错误判断
            if (!(boolean) mapNew.get("status")) {
                return null;
            }
            HashMap<String , Object> map= (HashMap<String, Object>) mapNew.get("data");
            List dataList = (List) map.get("signinBar");

            List<LoginTaskStatus> loginTaskStatusList = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                HashMap<String, Object> mapResult = (HashMap<String, Object>) dataList.get(i);
                LoginTaskStatus loginTaskStatus = new LoginTaskStatus();
                loginTaskStatus.setDay((String) mapResult.get("day"));
                loginTaskStatus.setTaskName((String) mapResult.get("taskName"));
                loginTaskStatus.setTaskBean((int) mapResult.get("taskBean"));
                loginTaskStatus.setFinish((boolean) mapResult.get("finish"));
                loginTaskStatusList.add(loginTaskStatus);
            }
            // isSignin is passed through as the server sent it, so it is null if the key is
            // missing; callers must cast the first element themselves.
            return new Object[]{map.get("isSignin") , loginTaskStatusList};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String[] taskSigninManual(UserReq userReq) {
        // This is a result pair: index 0 holds the data string on success and null otherwise, and
        // index 1 holds the message to show.
        String[] msg = new String[2];
        try {
            HashMap<String, Object> mapNew = taskApi.ManualSignin(userReq);
            // A null reply throws here and takes the catch path, which sets the local failure
            // prompt.
            L.e("zq",mapNew.toString());

            //请求错误判断
            if (!(boolean) mapNew.get("status")) {
                msg[0] = null;
                // A false status keeps the server's own msg text as the message.
                msg[1] = (String) mapNew.get("msg");
                return msg;
            }
            msg[0] = (String) mapNew.get("data");
            // Success uses the local success string resource rather than any server message.
            msg[1] = HciApplication.getContext().getResources().getString(R.string.taskSignSuccessPrompt);

        } catch (Exception e) {
            e.printStackTrace();
            msg[0] = null;
            msg[1] = HciApplication.getContext().getResources().getString(R.string.taskSignFailedPrompt);
        }
        return msg;
    }

    public boolean taskShare(TaskShareReq taskShareReq) {
        boolean isOk;
        try {
            // The status flag alone decides the result; a missing key or a null reply throws and
            // is reported as false.
            HashMap<String, Object> mapNew = taskApi.Share(taskShareReq);

            //请求错误判断
            isOk = (boolean) mapNew.get("status");
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return isOk;
    }
}
