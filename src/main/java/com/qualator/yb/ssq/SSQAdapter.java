/*
 * Adapter that shows each entry of the bean's data list as a row of two text views. The item
 * layout is inflated only for new rows, and the looked-up views are cached in a ListItemView
 * stored as the row's tag. getCount treats a null data list as empty, while getItem and getView
 * read the list directly.
 */
package com.qualator.yb.ssq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualator.yb.R;

public class SSQAdapter extends BaseAdapter { 
    private Context context;
    private SSQBean ssqBean;
    private LayoutInflater listContainer;

    public final class ListItemView{ 
            public TextView textViewPcode;
            public TextView textViewName;
    }
    
    /**
     * Keeps the bean rather than its list, so every call reads whatever getData returns at that
     * moment.
     */
    public SSQAdapter(Context context, SSQBean ssqBean)
    {
            this.context = context;
            this.ssqBean = ssqBean;
            this.listContainer = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() { 
            return   ssqBean.getData()!=null?ssqBean.getData().size():0; 
    } 

    @Override
    public Object getItem(int position) { 
            return ssqBean.getData().get(position); 
    } 
 
    @Override
    public long getItemId(int position) { 
            return position; 
    } 

    @Override
    public View getView(int position, View convertView, ViewGroup parent) { 
            ListItemView  listItemView = null;

            // findViewById runs only when a row is first inflated; recycled rows reuse the
            // references cached in the tag.
            if (convertView == null) {
                    listItemView = new ListItemView();
                    convertView = listContainer.inflate(R.layout.activity_ssq_item, null);
                    listItemView.textViewPcode = (TextView) convertView.findViewById(R.id.textViewPcode);
                    listItemView.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
                    convertView.setTag(listItemView);
            } else {
                    listItemView = (ListItemView)convertView.getTag();
            }
            // The code label shows the province id, not getCode.
            listItemView.textViewPcode.setText(ssqBean.getData().get(position).getProvinceId());
            // Both labels are set on every call, so a recycled row never keeps text from its
            // earlier position.
            listItemView.textViewName.setText(ssqBean.getData().get(position).getName());
            return convertView;
    }
    
    
}
