/*
 * Shows one page of the breakthrough road: a background image, a wavy line over it, and a fixed
 * set of stage buttons placed along that line. The constructor adds the line and GATE_PAGE_SIZE
 * buttons once. Each draw call swaps the image, rebuilds the line for that page and then moves the
 * same buttons, which callers reach through getStageList.
 */
package com.pelberio.zsdq.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.constant.GlobalConstants;
import com.pelberio.zsdq.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 突破之路模块
 */

public class BreakthroughView extends RelativeLayout{

    private Bitmap bitmap;
    private ImageView iv;
    private Context context;
    private GateConnectLine gateConnectLine;//连接各关卡按钮的曲线
    private List<StageButton> stageList = new ArrayList<>();//每个剧情闯关关卡按钮依次装进list

    /**
     * 自定义view突破之路的构造函数
     * @param context 上下文
     */
    public BreakthroughView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_breakthrough,this,true);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_breakthrough);
        iv = (ImageView)findViewById(R.id.iv_breakthrough);
        gateConnectLine = new GateConnectLine(context);
        // The line is added before the buttons, so the buttons are drawn on top of it.
        rl.addView(gateConnectLine);
        for ( int i=0;i<GlobalConstants.GATE_PAGE_SIZE;i++ ){
            StageButton button = new StageButton(context);
            stageList.add(button);
            rl.addView(button);
        }
    }

    /**
     * 加载突破之路图片资源
     * @param index 页码
     */
    public void draw( int index ) {
        int[] breakthrough_image = {R.drawable.breakthrough_3,R.drawable.breakthrough_2,R.drawable.breakthrough_1,R.drawable.breakthrough_4,R.drawable.breakthrough_5};
        Bitmap oldBitmap = bitmap;
        // The image is chosen by index modulo 5, so page 7 uses the third entry.
        bitmap = ImageUtils.readBitMap(this.context, breakthrough_image[index%5]);
        iv.setImageBitmap(bitmap);
        // The old bitmap is recycled only after the ImageView holds the new one, so a recycled
        // bitmap is never on screen.
        if(oldBitmap != null){
            oldBitmap.recycle();
        }
        gateConnectLine.setSize(bitmap.getWidth(), bitmap.getHeight());
        gateConnectLine.setPage(index);
        gateConnectLine.invalidate();

        // This must run after setPage, which builds sinLine; sinLine is null before the first
        // draw.
        this.appendStageButton(gateConnectLine.sinLine);//计算每个关口按钮的位置
    }

    /**
     * 计算每个关口按钮的位置
     * @param line 剧情闯关页关口连接线
     */
    private void appendStageButton(GateConnectLine.CurveLine line ){
        Integer width = bitmap.getWidth();
        Integer height = bitmap.getHeight();

        //计算每个关卡的具体位置
        for( int i=GlobalConstants.GATE_PAGE_SIZE-1;i>=0;i-- ){
            StageButton button = stageList.get(i);
            // Each button is width/5.5 wide, and its left margin subtracts width/11, half that
            // width, so the button is centered on the curve.
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int) (width /5.5) ,height/20 );
            // Buttons sit at odd multiples of height/32: with height 3200, button 0 is at y 100
            // and button 1 at y 300.
            Double y = (i * 2 + 1) * (height / 32.0);
            Integer bh = height/32;
            Integer bw = width/11;
            params.setMargins(line.getX(y).intValue()-bw, y.intValue() - bh, 0, 0);
            button.setLayoutParams(params);
        }
    }

    /**
     * 获取每个关卡按钮list
     */
    public List<StageButton> getStageList(){ return stageList; }
}
