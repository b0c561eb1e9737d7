/*
 * A fixed image that draws centered on its integer (x, y) and hit-tests pointer coordinates
 * against its bounds, calling ScreenManager.playClick whenever a test hits.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Image;

public class TouchSprite{
	int x,y;
	Image image;
	
	public TouchSprite(){
		
	}
	
	public TouchSprite(float x,float y,Image image){
		this.x = (int)x;
		this.y = (int)y;
		this.image = image;
	}
	
	public void draw(PolygonSpriteBatch parentBatch){
		Image.draw(parentBatch, image, x-image.getWidth()/2, y-image.getHeight()/2);
	}
	
	public boolean isHit(int x1,int y1){
		// Edges count as hits, unlike the strict test in BrushingScreen.
		if(x1 >= x-image.getWidth()/2 && x1 <= x+image.getWidth()/2 && y1 >= y-image.getHeight()/2 && y1 <= y+image.getHeight()/2){
			ScreenManager.playClick();
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isHitScaled(int x1, int y1, float scalex, float scaley){
		// Widens each half-size by half of half-size times scale, edges inclusive: width 100 with
		// scalex 1 gives x - 75 to x + 75.
		if(x1 >= x-(image.getWidth()/2)-(image.getWidth()/2*scalex)/2 && x1 <= x+(image.getWidth()/2)+(image.getWidth()/2*scalex)/2 && y1 >= y-(image.getHeight()/2)-(image.getHeight()/2*scaley)/2 && y1 <= y+(image.getHeight()/2)+(image.getHeight()/2*scaley)/2){
			ScreenManager.playClick();
			return true;
		}else{
			return false;
		}
	}
}
