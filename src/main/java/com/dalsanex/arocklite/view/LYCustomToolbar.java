/*
 * Builds a toolbar from an inflated layout with a title, a back icon and three alternative
 * right-side controls (icon, text and button), each looked up through MResource by resource type
 * and name. Each constructor stores the context and calls initView, which hides the back icon and
 * all right-side views and wires their clicks to listener fields that are read only at click time,
 * so listeners can be set at any point after construction. Each setMenuItem* method shows one
 * right-side control and nulls the other two fields; from then on the color, hide and show calls
 * act only on the one that remains. The background setters delegate to the RelativeLayout itself.
 */
package com.dalsanex.arocklite.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsanex.arocklite.MResource;

public class LYCustomToolbar extends RelativeLayout {

    private Context mContext;

    public LYCustomToolbar(Context context){
        super(context);
        mContext=context;
        initView();
    }

    public LYCustomToolbar(Context context,AttributeSet attrs){
        super(context,attrs);
        mContext=context;
        initView();
    }

    public LYCustomToolbar(Context context,AttributeSet attrs,int style){
        super(context,attrs,style);
        mContext=context;
        initView();
    }


    /**
     * The inflated layout must contain views with the ids toolbar_title, back_btn, right_btn_text,
     * right_button and right_btn, of the widget types cast below; the casts and visibility calls
     * rely on that.
     */
    public void initView(){
        LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "toolbar_custom"),this);
        this.toolbar_title=(TextView)findViewById(MResource.getIdByName(mContext,"id","toolbar_title"));
        this.backBtn=(ImageView)findViewById(MResource.getIdByName(mContext,"id","back_btn"));
        this.backBtn.setVisibility(GONE);
        // The null check runs on every click, so clicks before setNavigationOnClickListener are
        // ignored.
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigationClickListener!=null)
                    navigationClickListener.onClick(view);
            }
        });
        this.rightBtnText=(TextView)findViewById(MResource.getIdByName(mContext,"id","right_btn_text"));
        this.rightBtnText.setVisibility(GONE);
        // All three right-side views forward to the same menuItemClickListener, passing the view
        // that was clicked.
        this.rightBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuItemClickListener!=null){
                    menuItemClickListener.onClick(view);
                }
            }
        });

        this.rightButton=(Button)findViewById(MResource.getIdByName(mContext,"id","right_button"));
        this.rightButton.setVisibility(GONE);
        this.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuItemClickListener!=null){
                    menuItemClickListener.onClick(view);
                }
            }
        });


        this.rightBtn=(ImageView)findViewById(MResource.getIdByName(mContext,"id","right_btn"));
        this.rightBtn.setVisibility(GONE);
        this.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuItemClickListener!=null){
                    menuItemClickListener.onClick(view);
                }
            }
        });

    }


    public void setTitle(String title){
        this.toolbar_title.setText(title);
    }

    public void setNavigationIcon(int resId){
        // This is the only place the back icon is made visible; otherwise it stays hidden from
        // initView.
        this.backBtn.setVisibility(VISIBLE);
        this.backBtn.setImageResource(resId);
    }

    public void setMenuItemIcon(int resId){
        // Nulling the other two fields only drops this object's references; those views stay in
        // the layout, still hidden from initView.
        this.rightBtnText=null;
        this.rightButton=null;
        this.rightBtn.setVisibility(VISIBLE);
        this.rightBtn.setImageResource(resId);
    }

    public void setMenuItemText(String text){
        this.rightButton=null;
        this.rightBtn=null;
        this.rightBtnText.setVisibility(VISIBLE);
        this.rightBtnText.setText(text);
    }

    public void setMenuItemIconAndText(int resId,String text){
        this.rightBtnText=null;
        this.rightBtn=null;
        this.rightButton.setVisibility(VISIBLE);
        this.rightButton.setBackgroundResource(resId);
        this.rightButton.setText(text);
    }

    /**
     * rightButton is checked before rightBtnText; before any setMenuItem* call both are set, so
     * only the button is colored, and in icon mode neither is set and nothing happens.
     */
    public void setMenuItemTextColor(int color){
        if (rightButton!=null){
            this.rightButton.setTextColor(color);
        }else if (rightBtnText!=null){
            rightBtnText.setTextColor(color);
        }
    }


    public void setToolbarBackgroundResource(int resId){
        this.setBackgroundResource(resId);
    }

    /**
     * setBackground exists from API 16; the annotation only silences the lint warning and adds no
     * runtime version check.
     */
    @TargetApi(16)
    public void setToolbarBackground(Drawable drawable){
        this.setBackground(drawable);
    }

    @TargetApi(21)
    public void setToolbarBackgroundTintList(ColorStateList colorStateList){
        this.setBackgroundTintList(colorStateList);
    }

    public void setToolbarBackgroundColor(int color){
        this.setBackgroundColor(color);
    }

    /**
     * The order is icon, then button, then text; before any setMenuItem* call all three are
     * non-null, so only the icon view is affected.
     */
    public void hideMenuItem(){
        if (this.rightBtn!=null){
            this.rightBtn.setVisibility(GONE);
        }else if (this.rightButton!=null){
            this.rightButton.setVisibility(GONE);
        }else if (this.rightBtnText!=null){
            rightBtnText.setVisibility(GONE);
        }
    }

    public void showMenuItem(){
        if (this.rightBtn!=null){
            this.rightBtn.setVisibility(VISIBLE);
        }else if (this.rightButton!=null){
            this.rightButton.setVisibility(VISIBLE);
        }else if (this.rightBtnText!=null){
            rightBtnText.setVisibility(VISIBLE);
        }
    }

    public void setNavigationOnClickListener(OnClickListener listener){
        navigationClickListener=listener;
    }

    public void setOnMenuItemClickListener(OnClickListener listener){
        menuItemClickListener=listener;
    }


    /**
     * Package-private view references filled by initView; the three right-side ones may later be
     * set to null by the setMenuItem* methods.
     */
    TextView toolbar_title;
    ImageView backBtn;
    TextView rightBtnText;
    Button rightButton;
    ImageView rightBtn;

    /**
     * Read on each click; while null, the matching clicks do nothing.
     */
    OnClickListener navigationClickListener;
    OnClickListener menuItemClickListener;
}
