/*
 * Holds composable lambdas kept as top-level values: icon content for a dislike and a like button,
 * and a preview of PotentialMatchCard filled with sample data. The preview shuffles its interests
 * list each time its body runs, so the order can change between previews.
 */
package app.discover.cards

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import pear.artificialintelligence.R.drawable as AppIcons

/**
 * The RowScope receiver lets this fill a Row-scoped slot such as a Material3 Button's content;
 * accessibility services read out the description.
 */
internal val dislikeButtonContent: @Composable RowScope.() -> Unit = {
    Icon(painter = painterResource(AppIcons.dislike), contentDescription = "Dislike")
}

/**
 * Built like the dislike content, but with the like drawable.
 */
internal val likeButtonContent: @Composable RowScope.() -> Unit = {
    Icon(painter = painterResource(AppIcons.like), contentDescription = "Like")
}

/**
 * The arguments are positional, so their order must follow PotentialMatchCard's parameter list:
 * three empty lambdas, null, a name, an age, then the interests.
 */
internal val potentialMatchCardPreviewContent: @Composable () -> Unit = {
    PotentialMatchCard(
        Modifier.padding(16.dp),
        {},
        {},
        {},
        null,
        "Scarlett",
        20,
        listOf(
            "\ud83c\udfb5Music",
            "\ud83c\udf38Gardening",
            "\ud83d\udcf8Photography",
            "\ud83c\udfa8Art",
            "\ud83d\udcdaReading",
            "\ud83e\uddd8Yoga",
            "\ud83c\udf75Tea",
            "\ud83c\udf72Cooking",
            "\ud83c\udfcb\u200dFitness",
            "\ud83c\udf3cFloristry",
            "\ud83c\udfadTheater",
            "\ud83d\udc83Dancing",
            "\ud83d\udecdFashion",
            "\ud83c\udf70Baking",
            "\ud83c\udfaeGaming",
            "\ud83c\udf3bEcology",
            "\ud83d\udeb4Cycling",
            "\ud83d\udcd6Travel",
        ).shuffled(),
    )
}
