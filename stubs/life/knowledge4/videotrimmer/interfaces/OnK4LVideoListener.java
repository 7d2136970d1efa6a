// Stand-in for the video trimmer library's listener, which no registry serves.
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {
	void onVideoPrepared();
}
