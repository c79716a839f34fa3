package com.game.fruit.FruitPuzzles;

public class Body
{ 
	public int type;
	 public float halfWidth;
	 public float halfHeight;
	 public float positionX; 
	 public float positionY; 
	 public float initialAngle; 
	 public String picName; 
	 public float density; 
	 public float restitution; 
	 public float friction; 
	 public boolean dynamic; 
	 
}
