/*
 * Finds the point at a given angle and radius on a circle, using the Canvas angle convention:
 * degrees, 0 along +x, and, with screen y pointing down, increasing angles turn clockwise. The
 * result is kept in posX and posY for the getters.
 */
package cn.com.fh21.iask.view;

public class XChartCalc {
	
	private float posX=0;
	private float posY=0;

	//已知圆心、半径与某点旋转的扇形弧角度，求圆上点坐标（饼图扇形代）
	public void CalcArcEndPointXY(float cirX, float cirY, float cirR, float posAngle) {

		
		float arcAngle = (float) (Math.PI * posAngle / 180.0);//将旋转的角度转为弧度， Math.PI为圆周率，
		// Each quadrant branch gives the same point as cirX+cos·R, cirY+sin·R. For example, with
		// center (0,0), R 10 and 135°, the reference angle is 45° and the point is (-7.07, 7.07).
		if (posAngle < 90) {
			this.posX = cirX + (float)Math.cos(arcAngle) * cirR;
			this.posY = cirY + (float)Math.sin(arcAngle) * cirR;
		}else if(posAngle == 90){
			this.posX = cirX;
			this.posY = cirY + cirR;
		}else if(posAngle > 90 && posAngle < 180) {
			arcAngle = (float) (Math.PI * (180 - posAngle) / 180.0);
			this.posX = cirX - (float)Math.cos(arcAngle) * cirR;
			this.posY = cirY + (float)Math.sin(arcAngle) * cirR;
		}else if(posAngle == 180) {
			this.posX = cirX - cirR;
			this.posY = cirY;
		}else if(posAngle > 180 && posAngle < 270) {
			arcAngle = (float) (Math.PI * (posAngle - 180) / 180.0);
			this.posX = cirX - (float)Math.cos(arcAngle) * cirR;
			this.posY = cirY - (float)Math.sin(arcAngle) * cirR;
		}else if(posAngle == 270) {
			this.posX = cirX;
			this.posY = cirY - cirR;
		}else {
			arcAngle = (float) (Math.PI * (360 - posAngle) / 180.0);
			this.posX = cirX + (float)Math.cos(arcAngle) * cirR;
			this.posY = cirY - (float)Math.sin(arcAngle) * cirR;
		}
	}
	
	public float getPosX(){
		return this.posX;
	}
	
	public float getPosY(){
		return this.posY;
	}

}
