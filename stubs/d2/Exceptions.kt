// Stands in for the media3 exception types (obfuscated as d2) that extractor reads may throw.
package d2

import java.io.IOException

class a_2 {
    class a_3 : IOException()
}

class d_2 {
    class a_2 : IOException()
}

class o_2 {
    class b_2 : IOException()
}

class q_2 : IOException()

class v_2 {
    class a_2 : IOException()
}

class y_2 {
    class a_2 : IOException()
}
