/*
 * Keeps a most-recent-first list of viewed product ids as a JSON string array in an ACache under
 * the key "History". addToHistory reads the array, puts the id at the front and writes it back.
 * getProductIds reads the same array and converts it to ints. ClealAll overwrites it with an empty
 * string, which both readers treat as no history.
 */
package com.velvevio.store.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览记录
 */
public class SaveHistory {
    private static final String History="History";
    public static SaveHistory instance;
    public static SaveHistory getInstance() {
        if (instance == null) {
            instance = new SaveHistory();
        }
        return instance;
    }

    /**
     * 添加到浏览记录
     * @param cache
     * @param pid 产品ID
     */
    public void addToHistory(ACache cache,String pid)
    {
        String data=cache.getAsString(History);
        List<String> historyList=null;

        if(!TextUtils.isEmpty(data))
        {
            historyList=JSON.parseArray(data,String.class);
        }

        // An existing id is removed and re-added at the front, so each id appears once: stored
        // ["3","7"] plus "7" becomes ["7","3"], while an empty store plus "7" becomes ["7"].
        if(historyList!=null && historyList.size()>0)
        {
            List<String> tempList=new ArrayList<>();

            if(historyList.contains(pid))
                historyList.remove(pid);

            tempList.add(pid);

            if(historyList.size()>0)
                tempList.addAll(historyList);

            historyList=tempList;
        }else
        {
            if(historyList==null)
                historyList=new ArrayList<>();

            historyList.add(pid);
        }

        if(historyList!=null && historyList.size()>0)
            cache.put(History,JSON.toJSONString(historyList));
    }

    /**
     * 获取所有浏览过的ID
     * @param cache
     * @return
     */
    public int[] getProductIds(ACache cache)
    {
        // Returns null rather than an empty array when nothing or an empty string is stored.
        int[] ids=null;
        String data=cache.getAsString(History);
        List<String> idList=null;

        if(!TextUtils.isEmpty(data))
        {
            idList=JSON.parseArray(data,String.class);
        }

        if(idList!=null && idList.size()>0)
        {
            ids=new int[idList.size()];

            for(int i=0;i<ids.length;i++)
            {
                // Each stored id must be numeric text, since Integer.valueOf throws
                // NumberFormatException otherwise.
                ids[i]=Integer.valueOf(idList.get(i));
            }
        }
        return ids;
    }

    public void ClealAll(ACache cache)
    {
        cache.put(History,"");
    }




}
