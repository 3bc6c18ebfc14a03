/*
 * Plays raw sound resources in sequence through one MediaPlayer owned by a lazily created
 * singleton. play queues PlayModel entries, each holding a resource id and a flag that says
 * whether a newer request may cut it off. An idle player starts the head of the queue at once, and
 * the completion listener starts the next entry. release frees the player and drops the singleton,
 * so the next getInstance builds a fresh one.
 */
package com.dralero.ctsm.util;

import android.media.MediaPlayer;
import android.net.Uri;

import com.dralero.ctsm.app.CTSMApplication;

import java.util.ArrayList;
import java.util.List;

public class PlayerUtils {
	private MediaPlayer player;
	private List<PlayModel> resources;
	private MyOnCompletionListener myOnCompletionListener;
	private PlayModel lastMedia;
	private static PlayerUtils instance;

	public static PlayerUtils getInstance() {
		if (instance == null) instance = new PlayerUtils();

		return instance;
	}

	private PlayerUtils() {
		if (player != null) return;

		player = new MediaPlayer();
		resources = new ArrayList<>();
		myOnCompletionListener = new MyOnCompletionListener();
		player.setOnCompletionListener(myOnCompletionListener);
	}

	public void release() {
		if (player == null) return;

		player.setOnCompletionListener(null);

		if (player.isPlaying()) player.stop();

		player.release();

		player = null;
		myOnCompletionListener = null;
		resources.clear();
		resources = null;
		instance = null;
	}

	public void play(int res) {
		play(res, true, true);
	}

	public void play(int res, boolean clearlist, boolean canBreak) {
		if (clearlist) resources.clear();

		resources.add(new PlayModel(res, canBreak));

		// Only a playing clip whose canBreak is false survives; the new entries then wait, and the
		// completion listener plays them after it.
		if (!player.isPlaying() || lastMedia == null || lastMedia.canBreak) {
			player.stop();
			player.reset();
		}

		readyPlayer();
	}

	public void play(List<Integer> resources) {
		play(resources, true, true);
	}

	public void play(List<Integer> resources, boolean clearlist, boolean canBreak) {
		if (clearlist) this.resources.clear();

		for (Integer res : resources) {
			// Ids equal to 0 are skipped, so a list of only zeros queues nothing.
			if (res != 0) this.resources.add(new PlayModel(res, canBreak));
		}

		if (!player.isPlaying() || lastMedia == null || lastMedia.canBreak) {
			player.stop();
			player.reset();
		}

		readyPlayer();
	}

	private void readyPlayer() {
		if (player.isPlaying()) return;

		playAndSetData();
	}

	/**
	 * An empty queue clears lastMedia, so the next play interrupts whatever state remains.
	 */
	private void playAndSetData() {
		try {
			if (resources.size() == 0) {
				lastMedia = null;

				return;
			}

			player.reset();
			player.setDataSource(CTSMApplication.getInstance(), Uri.parse("android.resource://" +
					CTSMApplication.getInstance().getPackageName() +
					"/" + resources.get(0).resId));
			// If setDataSource throws, the entry stays at the queue head and is retried by the
			// next call that does not clear the list; once it is removed, a failure in prepare or
			// start drops it.
			lastMedia = resources.get(0);
			resources.remove(0);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class MyOnCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			playAndSetData();
		}
	}

	public static class PlayModel {
		public int resId;
		public boolean canBreak;

		public PlayModel(Integer res, boolean canBreak) {
			this.resId = res;
			this.canBreak = canBreak;
		}
	}
}
