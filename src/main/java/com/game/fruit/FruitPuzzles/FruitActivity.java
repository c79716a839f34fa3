package com.game.fruit.FruitPuzzles;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.game.fruit.FruitPuzzles.wxapi.WXMainActivity;
import com.game.fruit.FruitPuzzles.wxapi.WXMainVectoryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FruitActivity extends Cocos2dxActivity{
	private static final String TAG = "FruitPuzzlesActivity";
	private IWXAPI wxApi;
	static AssetManager assetManager;
	static float angleToRadian=0.01745329F;
	static String backGroundName;
	private static final boolean flag=false;
	public static SharedPreferences sharedPreferences ;
	public static  SharedPreferences.Editor editor ;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		assetManager = getAssets();
		sContext = this;
		sharedPreferences=getSharedPreferences("xyxy", MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}
	
	private static Context sContext = null;

	public static void gotoActivity() {
		Intent intent = new Intent();
		intent.setClass(sContext, WXMainActivity.class);
		sContext.startActivity(intent);
	}
	

	public static void gotoVectoryActivity() {
		Intent intent = new Intent();
		intent.setClass(sContext, WXMainVectoryActivity.class);
		sContext.startActivity(intent);
	}

	public static String getMyString() {

		return backGroundName;
	}

	public static Body[] getObject(String mapName){
		ArrayList<Body> arr=new ArrayList();
		try {

			InputStream is = assetManager.open(mapName);
			InputStreamReader str=new InputStreamReader(is);
			BufferedReader fruitInfo=new BufferedReader(str);
			int  numsOfEntity=0;
			  String lineOfLevel=fruitInfo.readLine().replace("<#>","").trim();
			  numsOfEntity=Integer.parseInt(lineOfLevel);
			
			  lineOfLevel=fruitInfo.readLine().replace("<#>","").trim();
			  numsOfEntity=Integer.parseInt(lineOfLevel);
			backGroundName=fruitInfo.readLine().replace("<#>","").trim();
			
			 lineOfLevel=fruitInfo.readLine();
			 
			 while(lineOfLevel!=null){
				 lineOfLevel=lineOfLevel.replace("<#>","").trim();
				String[] body=lineOfLevel.split("\\|");
				
				 Body b=new Body();
				 b.type=Integer.parseInt(body[0]);//0 长方形 1圆形
				 b.positionX=Float.parseFloat(body[1]);
				 b.positionY=Float.parseFloat(body[2]);
				 b.initialAngle=Float.parseFloat(body[5])*angleToRadian;
				 if(b.type==0){
					 // 宽 高 
					 b.halfWidth=Float.parseFloat(body[6])/2;
					 b.halfHeight=Float.parseFloat(body[7])/2;
				 }else if(b.type==1){
					 //半径
					 b.halfWidth=b.halfHeight=Float.parseFloat(body[6]); 
				 }
				 b.picName=body[8];
				 switch(Integer.parseInt(body[9])){
				 case 0:b.dynamic=true;// 动态
				break;
				 case 1:b.dynamic=false;// 静态
				break;
				 }
				 b.friction=Float.parseFloat(body[10]);
				 b.density=Float.parseFloat(body[11]);
				 b.restitution=Float.parseFloat(body[12]);
				 arr.add(b);
				 lineOfLevel=fruitInfo.readLine();
			 }
			fruitInfo.close();
			 
		} catch (IOException e) {
		e.printStackTrace();
		}
		int size=arr.size();
		Body[] bodys=new Body[size];
		for(int i=0;i<bodys.length;i++){
			bodys[i]=arr.get(i);
		}
		
		return 	bodys; 
	}
	public static void saveInt(String desc,int value){
		try{
			editor.putInt(desc, value);
			editor.commit();
		}catch(Exception e){
		}
	}
	public static int getInt(String desc,int value){
		int b=-1000;
		try{
			b = sharedPreferences.getInt(desc, value);
		}catch(Exception e){
		}
		return b;
	}
	
	public static void saveBool(String desc,boolean value){
		try{
			editor.putBoolean(desc, value);
			editor.commit();
		}catch(Exception e){
		}
	}
	public static boolean getBool(String desc,boolean value){
		boolean b=false;
		try{
			b = sharedPreferences.getBoolean(desc, value);
		}catch(Exception e){
		}
		return b;
	}


	static {
        System.loadLibrary("fruitpuzzlescpp");
	}
}
