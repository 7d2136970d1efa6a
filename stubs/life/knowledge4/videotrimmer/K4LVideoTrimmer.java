// Stand-in for the video trimmer library, which no registry serves; it cuts through isoparser.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends LinearLayout {
	private final NumberPicker start;
	private final TextView info;
	private OnTrimVideoListener trimListener;
	private OnK4LVideoListener videoListener;
	private Uri uri;
	private int maxDuration;
	private double length;

	public K4LVideoTrimmer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		addView(start = new NumberPicker(context));
		addView(info = new TextView(context));
		Button save = new Button(context);
		Button cancel = new Button(context);
		save.setText("Save");
		cancel.setText("Cancel");
		addView(save);
		addView(cancel);
		save.setOnClickListener(v -> save());
		cancel.setOnClickListener(v -> trimListener.cancelAction());
		start.setOnValueChangedListener((picker, old, second) -> showInfo());
	}

	public void setMaxDuration(int seconds) {
		maxDuration = seconds;
	}

	public void setOnTrimVideoListener(OnTrimVideoListener listener) {
		trimListener = listener;
	}

	public void setOnK4LVideoListener(OnK4LVideoListener listener) {
		videoListener = listener;
	}

	public void setVideoURI(Uri uri) {
		this.uri = uri;
		try (FileInputStream in = open()) {
			for (Track track : MovieCreator.build(new FileDataSourceImpl(in.getChannel())).getTracks()) {
				length = Math.max(length, (double) track.getDuration() / track.getTrackMetaData().getTimescale());
			}
		} catch (Exception e) {
			trimListener.onError(e.toString());
			return;
		}
		start.setMaxValue((int) length);
		showInfo();
		// In this stub the callback runs at once, inside setVideoURI, after isoparser has read the
		// tracks; the library calls it later, once its video view has prepared playback.
		videoListener.onVideoPrepared();
	}

	public void setVideoInformationVisibility(boolean visible) {
		info.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * Empty in this stub; the library's destroy cancels its pending background and UI-thread
	 * tasks, while here a running save thread is left to finish.
	 */
	public void destroy() {
	}

	// isoparser hangs on a file that isn't MP4: its first box must be ftyp.
	private FileInputStream open() throws IOException {
		FileInputStream in = new ParcelFileDescriptor.AutoCloseInputStream(getContext().getContentResolver().openFileDescriptor(uri, "r"));
		ByteBuffer head = ByteBuffer.allocate(8);
		in.getChannel().read(head, 0);
		if (head.getInt(4) != 0x66747970) {
			in.close();
			throw new IOException("Not an MP4 file");
		}
		return in;
	}

	private void showInfo() {
		int from = start.getValue();
		info.setText(String.format("Length %.1f s, cut %d-%.1f s", length, from, Math.min(from + maxDuration, length)));
	}

	private void save() {
		trimListener.onTrimStarted();
		double from = start.getValue(), to = Math.min(from + maxDuration, length);
		File file = new File(getContext().getFilesDir(), "trim_" + System.currentTimeMillis() + ".mp4");
		new Thread(() -> {
			try (FileInputStream in = open(); FileOutputStream out = new FileOutputStream(file)) {
				Movie movie = MovieCreator.build(new FileDataSourceImpl(in.getChannel()));
				Movie cut = new Movie();
				for (Track track : movie.getTracks()) {
					cut.addTrack(new CroppedTrack(track, before(track, from), before(track, to)));
				}
				new DefaultMp4Builder().build(cut).writeContainer(out.getChannel());
				post(() -> trimListener.getResult(Uri.fromFile(file)));
			} catch (Exception e) {
				post(() -> trimListener.onError(e.toString()));
			}
		}).start();
	}

	// How many of the track's samples start before the given second.
	private static long before(Track track, double second) {
		long[] durations = track.getSampleDurations();
		int n = 0;
		for (double at = 0; n < durations.length && at < second; n++) {
			at += (double) durations[n] / track.getTrackMetaData().getTimescale();
		}
		return n;
	}
}
