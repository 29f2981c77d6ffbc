/*
 * Draws a ring chart: each arrPer entry, read as a percentage, becomes a filled wedge in its
 * palette color. A white disc then covers the middle, and three text lines, conn among them, are
 * drawn inside it. All geometry comes from the screen size read at construction, not from the
 * view's own measured size.
 */
package cn.com.fh21.iask.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

public class AnnularRatioView extends View {
	
	private int ScrWidth;
	/**
	 * Half the screen height; the center and radius in onDraw are fractions of it.
	 */
	private int ScrHeight;
	private float[] arrPer;
	/**
	 * Wedge i takes row i, so arrPer may hold at most five entries.
	 */
	private final int[][] arrColorRgb={
			{79,179,247},
			{248,108,109},
			{185,185,185},
			{221,150,220},
			{117,216,126}};
	private String conn;

	/**
	 * Starts with no wedges and an empty label.
	 */
	public AnnularRatioView(Context context) {
		super(context);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ScrWidth = dm.widthPixels; //获得屏幕宽
		ScrHeight = dm.heightPixels / 2;//根据屏幕高一半算看位置
		this.arrPer = new float[0];
		this.conn = "";
	}
	public AnnularRatioView(Context context, float[] arrPer, String conn) {
		super(context);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ScrWidth = dm.widthPixels; //获得屏幕宽
		ScrHeight = dm.heightPixels/2;//根据屏幕高一半算看位置
		this.arrPer = arrPer;//各部分所占百分比
		this.conn = conn;
	}

	@Override
	public void onDraw(Canvas canvas) {
		//颜色有余弧部分颜色不够再改，如果增加块数在颜色控制里增加颜色参数		
				canvas.drawColor(Color.WHITE);
				float cirX=(float) (ScrWidth/2);		
				float cirY=(float) (ScrHeight/3);
				// On a 1080x1920 screen: ScrHeight 960, center (540, 320), R 192; the integer
				// division happens before the cast.
				float R=(float) (ScrHeight/5);
				
				float pl_x=cirX-R;
				float pl_y=cirY-R;
				float pr_x=cirX+R;
				float pr_y=cirY+R;
				
				// The wedges sit 50 px above cirY, so the disc and the labels below use the same
				// offset to stay centered on them.
				RectF arcRF = new RectF(pl_x, pl_y-50,pr_x, pr_y-50);//确定一个矩形由四元素左，上，右，下相当于确定一个椭圆另对之弧作图
				
				Paint PaintArc = new Paint();
				PaintArc.setAntiAlias(true);//抗锯齿
				
				
				Paint PaintLabel=new Paint();//画文字
				PaintLabel.setColor(Color.BLACK);
				PaintLabel.setTextSize((float) 16);
				
				float CurrPer=0;//当前起始角度
				float Percentage=0;//所占百分比						
				
				XChartCalc xcalc=new XChartCalc();
				
				for(int i=0; i<arrPer.length; i++){
					Percentage=360*(arrPer[i]/100);//所占角度
					// Keeps two decimals: 33.3% gives 119.88 degrees, and 25% gives exactly 90.
					Percentage=(float) Math.round(Percentage*100)/100;//保留小数点后两位
				 
					PaintArc.setARGB(255, arrColorRgb[i][0], arrColorRgb[i][1], arrColorRgb[i][2]);
					
					canvas.drawArc(arcRF, CurrPer, Percentage, true, PaintArc);//绘圆画弧
				
					xcalc.CalcArcEndPointXY(cirX, cirY, R-R/2/2, CurrPer+Percentage/2);
					CurrPer=CurrPer+Percentage;//当前角度更新
				}
				//将圆心建设为白色，作中间圆
				PaintArc.setColor(Color.WHITE);
				// Radius 3R/4-20 (124 for R 192) leaves a colored band of R minus that width,
				// turning the pie into a ring.
				canvas.drawCircle(cirX , cirY-50, 3*R/4-20, PaintArc);
				PaintLabel.setTextSize((float) 34);
				PaintLabel.setColor(Color.rgb(51, 51, 51));
				canvas.drawText("相关问题", cirX-(3*R/4-20)/2-5 , cirY-50-(3*R/4-20)/2 , PaintLabel);

				PaintLabel.setColor(Color.rgb(153, 153, 153));
				canvas.drawText("个病例", cirX-(3*R/4-20)/2-5 , cirY-50+(3*R/4-20)/2 , PaintLabel);

				
				PaintLabel.setTextSize((float) 51);
				PaintLabel.setColor(Color.rgb(255, 101, 0));
				canvas.drawText(conn, cirX-(3*R/4-20)/2-5 , cirY-50 , PaintLabel);
	}
	

}
