/*
 * Lets the user edit the stored online tools for the current locale: reorder them by long-press
 * drag, delete them through the adapter's delete buttons, then confirm or cancel. The launching
 * Intent supplies the state, icon height and font size. In state "0" a "More" entry is added at
 * the end; tapping it asks the main web container to show more tools and closes the screen.
 * Removals are only collected while editing: saveTools applies them and the new order when confirm
 * is pressed, and cancel throws them away.
 */
package com.huawei.support.mobile.module.onlinetools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.component.draggridview.DragGridView;
import com.huawei.support.mobile.common.component.draggridview.DragStateListener;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.entity.OnlineToolEntity;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import java.util.ArrayList;
import java.util.List;

public class OnlineToolsManageActivity extends Activity
{
    private static final String TAG = OnlineToolsManageActivity.class.getSimpleName();
    
    private DragGridView gridView;
    
    private OnlineToolsGridAdapter adapter;
    
    private List<OnlineToolEntity> tools = new ArrayList<OnlineToolEntity>();
    
    /**
     * Tools removed in the grid during this session; they reach storage only on confirm.
     */
    private List<OnlineToolEntity> removedTools = new ArrayList<OnlineToolEntity>();
    
    private int height = -1;
    
    private int fontSize = -1;
    
    private String state;
    
    private Button cancelButton;
    
    private Button confirmButton;
    
    OnClickListener buttonClickListener = new OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_online_tools_manage_cancel:
                    // Clearing is enough to discard the edits, since nothing has been written to
                    // storage yet.
                    removedTools.clear();
                    finish();
                    break;
                case R.id.btn_online_tools_manage_confirm:
                    saveTools();
                    // Hands the launching Intent back as the result data, so the caller gets the
                    // same extras with RESULT_OK.
                    setResult(RESULT_OK, getIntent());
                    finish();
                    break;
            }
        }
    };
    
    private OnToolRemovedListener toolRemovedListener = new OnToolRemovedListener()
    {
        
        @Override
        public void onToolRemoved(OnlineToolEntity entity)
        {
            removedTools.add(entity);
        }
    };
    
    private void initViews()
    {
        Intent intent = getIntent() ;
        if(intent != null)
        {
            state = intent.getStringExtra("state");
            height = intent.getIntExtra("height", height);
            // A missing fontSize keeps -1, which the adapter treats as unset.
            fontSize = intent.getIntExtra("fontSize", fontSize);
        }
        gridView.setLockEnd("0".equalsIgnoreCase(state));
        
        cancelButton.setOnClickListener(buttonClickListener);
        
        confirmButton.setOnClickListener(buttonClickListener);
        
        tools = OnlineToolManager.queryToolsByLang(OnlineToolsManageActivity.this, LocaleUtils.getLocaleString(this));
        
        // 普通状态下在末尾追加“更多”入口
        if ("0".equalsIgnoreCase(state))
        {
            OnlineToolEntity entity = new OnlineToolEntity();
            entity.setName(getString(R.string.onlinetools_more));
            entity.setIconId(R.drawable.icon_online_tool_more);
            entity.setAppId("-1");
            tools.add(entity);
        }
        
        adapter = new OnlineToolsGridAdapter(OnlineToolsManageActivity.this, toolRemovedListener);
        // The adapter hides the last delete button unless the state is "1"; in state "0" that last
        // item is the added "More" entry.
        adapter.setShowMoreItem("1".equalsIgnoreCase(state));
        adapter.setIconSize(height);
        adapter.setTextSize(fontSize);
        adapter.setTools(tools);
        gridView.setAdapter(adapter);
        gridView.setDragCallback(new DragStateListener()
        {
            
            @Override
            public void onDragStart(int position)
            {
                Log.i(TAG, "start drag at " + position);
            }
            
            @Override
            public void onDragEnd(int position)
            {
                Log.i(TAG, "end drag at " + position);
            }
        });
        gridView.setOnItemClickListener(new OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                gridView.handleItemClick(position);
                
                // Removals change only the adapter's copy, not this list, so subtracting them
                // gives the last shown position. With 5 entries including "More" and one tool
                // removed, "More" sits at 5 - 1 - 1 = 3.
                if (position == (tools.size() - removedTools.size() - 1)
                    && "0".equalsIgnoreCase(state))
                {
                    HWSupportMobileWebContainer.getMainHandle()
                        .sendEmptyMessage(AppConstants.MSG_ONLINETOOLS_MORE);
                    
                    finish();
                }
            }
        });
        
        gridView.setOnItemLongClickListener(new OnItemLongClickListener()
        {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                if ("1".equalsIgnoreCase(state))
                {
                    gridView.beginDrag(position);
                }
                else
                {
                    // In state "0" a drag starts only for positions other than the last one of
                    // this activity's list.
                    if (position != (tools.size() - 1))
                    {
                        gridView.beginDrag(position);
                    }
                }
                
                // Returning false reports the long click as not handled.
                return false;
            }
        });
    }
    
    private void saveTools()
    {
        // Removals are applied first; the remaining list is then saved with fresh indices.
        for (OnlineToolEntity t : removedTools)
        {
            OnlineToolManager.deleteTool(OnlineToolsManageActivity.this, t);
        }
        
        // The adapter's list holds the dragged order and no removed tools.
        tools = adapter.getTools();
        // In state "0" the last entry is "More" and gets no index. With 5 entries, indices 0 to 3
        // are set and the fifth keeps its old value. Otherwise every entry is indexed.
        int indexedCount = "0".equalsIgnoreCase(state) ? (tools.size() - 1) : tools.size();
        for (int i = 0; i < indexedCount; i++)
        {
            tools.get(i).setIndex(i);
        }
        
        OnlineToolManager.saveTools(OnlineToolsManageActivity.this, tools);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The content view must be set and the views found before initViews, which uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_tools_manage);
        gridView = (DragGridView)findViewById(R.id.dgv_online_tools);
        cancelButton = (Button)findViewById(R.id.btn_online_tools_manage_cancel);
        confirmButton = (Button)findViewById(R.id.btn_online_tools_manage_confirm);
        
        initViews();
    }
    
}
