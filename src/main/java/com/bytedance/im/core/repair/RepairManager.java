/*
 * Runs periodic and on-demand message repair on a dedicated HandlerThread. startRepair and
 * startDebugRepair check IMClient and RepairSettings switches, set the static batchSize, and
 * schedule one self-reposting Runnable. Every getBaseIndexV2() seconds, that Runnable calls
 * CmdRegistry.repair for each command from SizeUtils.getSizes(). stopRepair, release or a null
 * size list ends the loop. repairConversation checks one conversation on an executor thread,
 * throttled per cid through SnapshotStore, before handing it to ConversationRepairTask.
 * onSyncStart starts the schedule and, at most once per check interval, posts a repair of recent
 * conversations for each command.
 */
package com.bytedance.im.core.repair;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.history.Conversation;
import com.bytedance.im.core.history.ConversationManager;
import com.bytedance.im.core.history.IndexRange;
import com.bytedance.im.core.history.RangeList;
import com.bytedance.im.core.history.RangeRecords;
import com.bytedance.im.core.internal.RepairSettings;
import com.bytedance.im.core.internal.db.IMMsgDao;
import com.bytedance.im.core.internal.executor.ImExecutors;
import com.bytedance.im.core.internal.sync.SyncStatus;
import com.bytedance.im.core.internal.model.badge.CmdRegistry;
import com.bytedance.im.core.internal.utils.ImLogger;
import com.bytedance.im.core.internal.utils.ImSwitches;
import com.bytedance.im.core.internal.utils.SizeUtils;
import com.bytedance.im.core.internal.utils.SnapshotStore;
import com.bytedance.im.core.repair.task.ConversationRepairTask;
import com.bytedance.im.core.repair.task.RecentRepairTask;

public class RepairManager {

    /**
     * Volatile, so the double-checked getInstance publishes a fully constructed object to other
     * threads.
     */
    private static volatile RepairManager instance;
    /**
     * Within this class, only the constructor sets this to true, so shutdown does nothing before
     * the first getInstance and never builds a thread just to release it.
     */
    public static boolean enabled;
    /**
     * Holds the repair interval in seconds; 0 or a negative value means the default.
     */
    private long baseIndexV2;

    /**
     * Static and read again on each run, so a later start call changes the batch size of the next
     * cycle.
     */
    public static int batchSize = 8;

    public Handler handler;

    // 存储定时任务的Runnable
    public Runnable repairTask;

    private RepairManager() {
        // All handler posts run on this one thread, so repair cycles never overlap.
        HandlerThread thread = new HandlerThread("RepairManager-Thread");
        thread.start();
        handler = new Handler(thread.getLooper());

        enabled = true;
    }

    // 获取单例实例
    public static RepairManager getInstance() {
        if (instance == null) {
            synchronized (RepairManager.class) {
                if (instance == null) {
                    instance = new RepairManager();
                }
            }
        }
        return instance;
    }

    public void setBaseIndexV2(long baseIndexV2) {
        this.baseIndexV2 = baseIndexV2;
        if (repairTask != null) {
            handler.removeCallbacks(repairTask);
            // For example, setBaseIndexV2(30) drops the pending run and posts the next one 30000
            // ms later; 0 falls back to the default interval.
            handler.postDelayed(repairTask, getBaseIndexV2() * 1000);
        }
    }

    // 未设置时使用默认间隔（秒）
    public long getBaseIndexV2() {
        return baseIndexV2 <= 0 ? RepairSettings.getDefaultIntervalSeconds() : baseIndexV2;
    }

    // 开始修复
    public static void startRepair() {
        // 修复逻辑开关
        if (!IMClient.getInstance().repairEnabled || !RepairSettings.isEnabled()) {
            return;
        }

        // 重置批量大小
        batchSize = 8;

        // 初始化并启动定时任务
        getInstance().scheduleRepair();
    }

    // 初始化并启动定时任务
    private void scheduleRepair() {
        // If a task is already scheduled, no second Runnable is added, and only the batchSize
        // change takes effect.
        if (repairTask == null) {
            repairTask = new Runnable() {
                @Override
                public void run() {

                    int[] sizes = SizeUtils.getSizes();
                    // A null list ends the cycle without posting the next run and clears the task,
                    // so a later start schedules again.
                    if (sizes == null) {
                        synchronized (RepairManager.this) {
                            // The identity check keeps a finishing old task from clearing a newer
                            // one.
                            if (repairTask == this) {
                                repairTask = null;
                            }
                        }
                        return;
                    }

                    for (int cmd : sizes) {
                        CmdRegistry.getInstance().repair(cmd, batchSize);
                    }
                    // 重新提交下次任务
                    synchronized (RepairManager.this) {
                        // If stopRepair cleared the field during this run, the loop ends here
                        // instead of reposting.
                        if (repairTask == this) {
                            handler.postDelayed(this, getBaseIndexV2() * 1000);
                        }
                    }
                }
            };

            // 启动任务
            handler.postDelayed(repairTask, getBaseIndexV2() * 1000);
        }
    }

    // 开始修复
    public static void startDebugRepair() {
        // 修复逻辑开关
        if (!IMClient.getInstance().repairEnabled || (!RepairSettings.isScheduleEnabled() && !RepairSettings.isDebugEnabled())) {
            return;
        }

        // 重置批量大小
        if (RepairSettings.isDebugEnabled()) {
            batchSize = 11;
        } else {
            batchSize = 8;
        }

        // 初始化并启动定时任务
        getInstance().scheduleRepair();
    }

    public static void restart() {
        // For example, with scheduling on, the general switch off, and a task pending, the task is
        // stopped.
        if (RepairSettings.isScheduleEnabled() || RepairSettings.isDebugEnabled()) {
            getInstance().stopIfDisabled();
        }
    }

    private void stopIfDisabled() {
        if (repairTask != null && !RepairSettings.isEnabled()) {
            stopRepair();
        }
    }

    // 停止修复
    public void stopRepair() {
        synchronized (this) {
            // The null check makes repeated stops harmless. Resetting baseIndexV2 to 0 means the
            // next schedule uses the default interval unless it is set again.
            if (repairTask != null) {
                // 移除所有计划的任务
                handler.removeCallbacks(repairTask);
                repairTask = null;
                baseIndexV2 = 0;
            }
        }
    }

    public static void shutdown() {
        if (enabled) {
            getInstance().release();
        }
    }

    // 释放资源
    public void release() {
        // 确保在销毁时停止所有任务
        stopRepair();
        // 任务队列中可能还存在其他任务
        handler.removeCallbacksAndMessages(null);
    }

    // 延迟2秒后对每个cmd修复最近会话
    public void repairRecentConversations() {
        // Each call posts its own Runnable, so calls made within 2 s are not merged.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] sizes = SizeUtils.getSizes();
                if (sizes == null) {
                    return;
                }
                for (int cmd : sizes) {
                    new RecentRepairTask().repair(cmd);
                }
            }
        }, 2000);
    }

    public static void repairConversation(final String cid) {
        // 函数开关
        if (TextUtils.isEmpty(cid) || !RepairSettings.isCheckEnabled() || SyncStatus.isSyncing() || !ImSwitches.repairEnabled) {
            return;
        }

        // 会话校验
        final Conversation conversation = ConversationManager.getInstance().getConversation(cid);
        // Dissolved conversations and ones the user is not a member of are skipped.
        if (conversation == null || conversation.isDissolved() || !conversation.isMember()) {
            return;
        }

        // 子线程中执行
        ImExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 时间间隔限制
                long currentTime = System.currentTimeMillis();
                // For example, with a 60000 ms interval, a last check at 100000 and now 150000,
                // the gap of 50000 is not larger, so the run returns.
                if (currentTime - SnapshotStore.getInstance().getCheckedTime(cid) <= RepairSettings.getCheckIntervalMs()) {
                    return;
                }

                // 是否已校验
                boolean isChecked = false;
                // In recent mode, extra range checks apply, and only when the repair mode is 0.
                if (SnapshotStore.getInstance().isRecentMode()) {
                    long repairMode = RepairSettings.getRepairMode();
                    if (repairMode != 0) {
                        ImLogger.info("RepairManager checkConversationMsg recent mode but repair mode not 0");
                        return;
                    }
                    // 已校验范围列表
                    RangeList list = RangeRecords.get(cid).copy();
                    // 校验基准锚点
                    long baseIndexV2 = SnapshotStore.getInstance().getBaseIndexV2();
                    // 未校验过
                    if (list.isRangeListNullOrEmpty()) {
                        // With no recorded ranges, the repair goes ahead only while the
                        // conversation's max index is at or below the base, with isChecked left
                        // false.
                        if (conversation.getMaxIndexV2() > baseIndexV2) {
                            ImLogger.info("RepairManager checkConversationMsg cid:" + cid + ", checkedRangeList empty but conv has valid indexV2:" + conversation.getMaxIndexV2() + ", baseIndexV2:" + baseIndexV2);
                            return;
                        }
                    } else {
                        IndexRange range = list.getMaxRange();
                        long rangeDiff = range.end - range.start;
                        // rangeStart > base 且范围不足修复数量时不处理
                        if (range.start > baseIndexV2 && rangeDiff < RepairSettings.getRepairCount()) {
                            ImLogger.info("RepairManager checkConversationMsg cid:" + cid + ", range not checked, rangeList:" + list + ", baseIndexV2:" + baseIndexV2 + ", count:" + RepairSettings.getRepairCount());
                            return;
                        }
                        isChecked = true;
                    }
                }

                // The time is stored before the min-index check, so a rejected index still
                // throttles the next attempt.
                SnapshotStore.getInstance().updateCheckedTime(cid, currentTime);

                final long minIndex = IMMsgDao.getMinIndexV2(cid);
                // Min indexes of 10000000 or less are logged and not repaired.
                if (minIndex <= 10000000L) {
                    ImLogger.info("RepairManager checkConversationMsg cid:" + cid + ", minIndex invalid:" + minIndex);
                    return;
                }
                new ConversationRepairTask(isChecked).repair(cid, RepairSettings.getRepairMode(), RepairSettings.getRepairCount(), minIndex);
            }
        });
    }

    public static void onSyncStart() {
        // 启动定时修复
        startRepair();

        // A separate throttle driven by the last repair time limits how often recent conversations
        // are repaired.
        if (RepairSettings.isCheckEnabled()) {
            long currentTime = System.currentTimeMillis();
            long lastTime = SnapshotStore.getInstance().getLastRepairTime();
            if (currentTime - lastTime <= RepairSettings.getCheckIntervalMs()) {
                return;
            }
            // The time is stored before posting, so sync starts within the interval do not queue
            // more work.
            SnapshotStore.getInstance().setRepairTime(currentTime);
            getInstance().repairRecentConversations();
        }
    }
}
