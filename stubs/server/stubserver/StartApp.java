/*
 * Polls up to 300 rounds (a 20 ms sleep, then 100 ms of looper time) for the Intent Splash starts,
 * builds MainActivity from it, and binds every adapter position to a new holder to read its
 * labels.
 */
package stubserver;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewResIds;

import com.dorlavel.discovery.MainActivity;
import com.dorlavel.discovery.Splash;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: the stand-in magazine server on this machine, then Splash under
 * Robolectric (the app's host here) until it opens the shelf, whose issues are printed with their
 * status labels. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		MagazineServer server = MagazineServer.start(8731, new File("stubs/data"));
		try {
			Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
			Intent next = null;
			for (int i = 0; i < 300 && next == null; i++) {
				Thread.sleep(20);
				shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
				next = shadowOf(splash).getNextStartedActivity();
			}
			if (next == null) throw new IllegalStateException("Splash did not open the shelf");
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			shadowOf(getMainLooper()).idle();
			RecyclerView grid = main.findViewById(ViewResIds.magRecyclerView);
			RecyclerView.Adapter adapter = grid.getAdapter();
			System.out.println("Shelf (" + adapter.getItemCount() + " issues):");
			for (int i = 0; i < adapter.getItemCount(); i++) {
				RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
				adapter.bindViewHolder(holder, i);
				View row = holder.itemView;
				System.out.println("  " + text(row, ViewResIds.lessonTitleText) + "  [" + text(row, ViewResIds.lessonStatusButton) + "]");
			}
		} finally {
			server.stop();
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
