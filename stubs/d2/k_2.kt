// Stand-in for media3's DefaultDataSource under the app's shrunk name d2.k_2: a_2 is its Factory (there is no media
// to read here, so it only keeps the Context).
package d2

import android.content.Context

class k_2 {
    class a_2(val context: Context)
}
