// Stand-in for the stream-info extractor library: a video's meta (id, title, author, length, stream URLs).
package c.a.a;

public class b_2 {

    /** The video id */
    public String a;

    public String title;
    public String author;
    public long lengthSeconds;

    /** Progressive stream, or the video-only stream when hasSeparateAudio is set */
    public String videoUrl;
    public String audioUrl;
    public boolean hasSeparateAudio;

    public b_2(String id) {
        this.a = id;
    }
}
