/*
 * Shows one finished maintenance record read-only: name, note, cycle, time, a normal or abnormal
 * status, and an optional description and photo. The record arrives as a parcelable argument read
 * in onCreate. onCreateView inflates once and finds the views. It then binds the record through
 * loadData and bindEntity and attaches the title bar listener.
 */
package com.huawei.hedex.mobile.myproduct.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hedex.mobile.common.utility.GlideImage;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.common.view.CommonTitleBar;
import com.huawei.hedex.mobile.common.view.CommonTitleBarOnClickListener;
import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.entity.MaintainRecordDetailEntity;

/**
 * 保养项详情
 */

public class MaintainRecordDetailFragment extends Fragment
{
    private View rootView;
    
    private CommonTitleBar titleBar;
    
    private TextView nameText;
    
    private TextView markText;
    
    private TextView cycleText;
    
    private TextView timeText;
    
    private TextView statusText;
    
    private TextView descText;
    
    private ImageView imageView;
    
    private LinearLayout descLayout;
    
    /**
     * Read from the "entity" argument in onCreate. bindEntity dereferences it, so the fragment
     * must be created with a record, as newInstance does.
     */
    private MaintainRecordDetailEntity entity;
    
    private void loadData()
    {
        bindEntity(entity);
    }
    
    private void initViews(View rootView)
    {
        titleBar = rootView.findViewById(R.id.tb_maintain_record_detail);
        nameText = rootView.findViewById(R.id.tv_maintain_detail_name);
        markText = rootView.findViewById(R.id.tv_maintain_detail_mark);
        cycleText = rootView.findViewById(R.id.tv_maintain_detail_cycle);
        timeText = rootView.findViewById(R.id.tv_maintain_detail_time);
        statusText = rootView.findViewById(R.id.tv_maintain_detail_status);
        descText = rootView.findViewById(R.id.tv_maintain_detail_description);
        imageView = rootView.findViewById(R.id.iv_maintain_record_detail);
        descLayout = rootView.findViewById(R.id.ll_maintain_record_desc);
        
    }
    
    /**
     * Requires initViews to have run. Description and image URL are tested with isEmpty()
     * directly, so the record must carry non-null strings for both.
     */
    private void bindEntity(MaintainRecordDetailEntity entity)
    {
        nameText.setText(StringUtils.urlDecode(entity.getItemName()));
        markText.setText(StringUtils.urlDecode(entity.getItemNote()));
        // Cycle and unit are already ints here, so they go straight to getMaintainCycle without
        // parsing.
        String cycleString =
            CommonCode.getMaintainCycle(entity.getItemCycle(), entity.getItemCycleUnit());
        cycleText.setText(cycleString);
        timeText.setText(StringUtils.urlDecode(entity.getMaintainTime()));
        // Only 1 shows the normal text. Any other value, such as 2 or 0, shows the abnormal text
        // in red.
        if (entity.getMaintainState() == 1)
        {
            statusText.setText(getString(R.string.my_normal));
        }
        else
        {
            statusText.setText(getString(R.string.execption));
            statusText.setTextColor(getResources().getColor(R.color.execption_red));
            
        }
        // Three cases. If both are empty, the whole block is hidden but keeps its space
        // (INVISIBLE); otherwise each empty part is removed with GONE and the other one is shown.
        if (entity.getMaintainDesc().isEmpty() && entity.getImgUrl().isEmpty())
        {
            descLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            
            if (entity.getMaintainDesc().isEmpty())
            {
                descText.setVisibility(View.GONE);
            }
            else
            {
                descText.setText(StringUtils.urlDecode(entity.getMaintainDesc()));
            }
            if (entity.getImgUrl().isEmpty())
            {
                imageView.setVisibility(View.GONE);
            }
            else
            {
                // The host from CommonCode.getHost() is joined directly to the stored path; no
                // separator is inserted between them.
                String imageUrl = CommonCode.getHost() + entity.getImgUrl();
                GlideImage.showImage(getActivity(), imageView, imageUrl, null);
                
            }
            
        }
        
    }
    
    private void bindListeners()
    {
        // Any title bar click closes the hosting activity, because onClick does not check which
        // button was pressed.
        titleBar.setOnBtnClickListener(new CommonTitleBarOnClickListener()
        {
            
            @Override
            public void onCheckedChange(CompoundButton buttonView)
            {
                
            }
            
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
    }
    
    /**
     * Stores the record under "entity", the key onCreate reads back.
     */
    public static MaintainRecordDetailFragment newInstance(MaintainRecordDetailEntity entity)
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable("entity", entity);
        MaintainRecordDetailFragment fragment = new MaintainRecordDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            entity = bundle.getParcelable("entity");
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState)
    {
        // Inflates and binds only once; later calls reuse the cached view, so a record changed
        // afterwards is not bound again.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.activity_maintain_record_detail, container, false);
            initViews(rootView);
            loadData();
            bindListeners();
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        return rootView;
        
    }
    
}
