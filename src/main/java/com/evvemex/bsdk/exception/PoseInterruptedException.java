/*
 * Unchecked exception thrown when a pose check sees the face move the wrong way.
 */
package com.evvemex.bsdk.exception;

/**
 * 人脸角度改变异常<br/>
 * 当程序在执行人脸姿态检测时，如果用户改变了人脸的角度、方向则抛出此异常
 */
public final class PoseInterruptedException extends RuntimeException {

	public PoseInterruptedException(String msg) {
		super(msg);
	}
}
