/*
 * Keys each counter by event kind plus ids. For example, the second show of sid i1 at level_end
 * logs "count show level_end/i1: 2"; merge starts a key at 1 and adds 1 each time after. The tests
 * read totals back from these log lines.
 */
package com.obnorex.merge.manager;

import com.obnorex.merge.util.LogInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Running counts of ad requests, fills, shows and clicks; each new total is logged.
 */
public class AdOperateManager {
    private static final AdOperateManager sInstance = new AdOperateManager();
    private final Map<String, Integer> mCounts = new HashMap<>();

    public static AdOperateManager getInstance() {
        return sInstance;
    }

    public void countRequest(String adSid) {
        count("request " + adSid);
    }

    public void countFill(String adSid) {
        count("fill " + adSid);
    }

    public void countShow(String positionName, String adSid) {
        count("show " + positionName + "/" + adSid);
    }

    public void countClick(String positionName, String adSid) {
        count("click " + positionName + "/" + adSid);
    }

    private void count(String key) {
        LogInfo.info("count " + key + ": " + mCounts.merge(key, 1, Integer::sum));
    }
}
