/*
 * Shows the red packet tasks of the current role. loadTasks takes the activity data from
 * KKKCoreManager, sends its role data with reportRedPacketInfo, and draws one button per entry of
 * the reply's "tasks" array. A button is enabled only for a task whose status is 1. Pressing it
 * claims the task with receiveRedPacketTask, shows the server message and reloads the whole list.
 */
package cn.draritro.gamesdk.k3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.http.ApiRequests;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红包活动：当前角色的任务列表，完成的任务可领取红包
 */
public class K3RedPacketActivity extends Activity {
    private LinearLayout tasks;
    private TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        infoText = new TextView(this);
        tasks = new LinearLayout(this);
        tasks.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(infoText);
        root.addView(tasks);
        root.addView(close);
        setContentView(root);
        loadTasks();
    }

    private void loadTasks() {
        KKKCoreManager.RedPacketAct act = KKKCoreManager.getInstance().getRedPacketAct();
        // With no activity data the page shows a message and sends no request.
        if (act == null) {
            infoText.setText("暂无红包活动");
            return;
        }
        ApiRequests.reportRedPacketInfo(this, act.getRoleData(), new K3RequestCallback() {
            @Override
            public void onResponse(K3ResultInfo result) {
                // The list is cleared before the code is checked, so old buttons also disappear
                // when the request fails.
                tasks.removeAllViews();
                if (result.code != 0) {
                    infoText.setText("" + result.msg);
                    return;
                }
                try {
                    // A reply without a "tasks" array throws into the catch, and any buttons added
                    // before a bad entry stay.
                    JSONArray list = new JSONObject(result.data).getJSONArray("tasks");
                    for (int i = 0; i < list.length(); i++) {
                        addTask(list.getJSONObject(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * status：0 未完成，1 可领取，2 已领取
     */
    private void addTask(JSONObject task) {
        // Final so the click listener keeps this task's id; optInt gives 0 for a missing key.
        final int taskId = task.optInt("task_id");
        int status = task.optInt("status");
        Button button = new Button(this);
        // For example, level 5 with status 2 shows "5级红包（已领取）" and is disabled, status 1 shows
        // "5级红包" and is enabled, and status 0 shows "5级红包" but is disabled.
        button.setText(task.optInt("level") + "级红包" + (status == 2 ? "（已领取）" : ""));
        button.setEnabled(status == 1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiRequests.receiveRedPacketTask(K3RedPacketActivity.this, taskId, new K3RequestCallback() {
                    @Override
                    public void onResponse(K3ResultInfo result) {
                        K3ToastUtils.showCenter(K3RedPacketActivity.this, "" + result.msg);
                        // The list reloads whatever the result code is, so the buttons always
                        // follow the server's latest status.
                        loadTasks();
                    }
                });
            }
        });
        tasks.addView(button);
    }
}
