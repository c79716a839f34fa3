package com.kk.j.entity;

/**
 * 开发者后台的积分墙开关
 */
public class OfferWallConfig {
	public Integer offerWallSwitch = 1;
	public int activationSwitch;
}
