/*
 * Compares each accelerometer reading with the previous one and calls onShake when the change is
 * large enough, at most once per second. The constructor registers the listener at once. stop
 * unregisters it and clears the baseline, so the first reading after start only becomes a new
 * baseline.
 */
package com.valtavio.shaxian.cenbar.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇监听：加速度传感器两次读数之差超过阈值即算一次摇动
 */
public class ShakeListener implements SensorEventListener {

	// 两次读数之差的阈值（m/s²）
	private static final float SHAKE_THRESHOLD = 12f;
	// 两次摇动的最短间隔（毫秒）
	private static final long MIN_INTERVAL = 1000;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private boolean hasLast = false;
	private float lastX, lastY, lastZ;
	/**
	 * A value of -1 means no shake has fired yet.
	 */
	private long lastShakeTime = -1;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	/** 开始监听 */
	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/** 停止监听 */
	public void stop() {
		sensorManager.unregisterListener(this);
		hasLast = false;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (!hasLast) {
			hasLast = true;
			lastX = x;
			lastY = y;
			lastZ = z;
			return;
		}
		float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
		// The baseline moves on every reading, so slow tilting never adds up to a shake.
		lastX = x;
		lastY = y;
		lastZ = z;
		// For example, changes of (8, 8, 4) give a length of exactly 12, which is not below the
		// threshold and so counts as a shake.
		if (Math.sqrt(dx * dx + dy * dy + dz * dz) < SHAKE_THRESHOLD) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// A second shake 600 ms after the last one is dropped and does not reset the timer.
		if (lastShakeTime >= 0 && now - lastShakeTime < MIN_INTERVAL) {
			return;
		}
		lastShakeTime = now;
		if (onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
