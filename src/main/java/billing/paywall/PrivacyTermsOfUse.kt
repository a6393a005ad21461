/*
 * Draws underlined, centered link labels that open a web page in a Custom Tab when tapped.
 * LinkText stores the target address as a "url" string annotation over its text. On a click,
 * openLink looks up that annotation at the tapped character offset and launches it. PrivacyPolicy
 * and TermsOfUse are fixed uses that pair a localized label with their own page address.
 */
package billing.paywall

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import pear.artificialintelligence.R.string as Strings
import theme.AppTheme

@Composable
fun LinkText(
    modifier: Modifier = Modifier,
    color: Color,
    text: String,
    link: String
) {

    // The link target is stored as a "url" annotation and read back on click.
    val annotated = buildAnnotatedString {
        // The annotation is never popped, so building the string closes it at the end of the text,
        // and it covers every character.
        pushStringAnnotation("url", link)
        withStyle(
            style = SpanStyle(
                color = color,
                textDecoration = TextDecoration.Underline
            )
        ) {
            append(text)
        }
    }

    // The context is read during composition because the click lambda runs later, outside
    // composition, where CompositionLocals cannot be read.
    val context = LocalContext.current
    ClickableText(
        text = annotated,
        style = AppTheme.typography.label.copy(color = color, textAlign = TextAlign.Center),
        onClick = { offset ->
            openLink(annotated, context, offset)
        },
        modifier = modifier
    )
}

/**
 * Querying the range from offset to offset returns the annotations covering the tapped character.
 * When none match, the tap does nothing.
 */
private fun openLink(annotated: AnnotatedString, context: Context, offset: Int) {
    annotated
        .getStringAnnotations("url", offset, offset)
        .firstOrNull()
        ?.let {
            // A Custom Tab with default settings is used; no toolbar color or other options are
            // set.
            CustomTabsIntent.Builder().build()
                .launchUrl(context, Uri.parse(it.item))
        }
}

@Composable
fun PrivacyPolicy(
    modifier: Modifier = Modifier,
    color: Color
) {
    // Only the label text is localized; the address stays the same in every language.
    LinkText(
        text = stringResource(Strings.privacyPolicy),
        link = "https://www.legal-pages.example/privacy.html",
        color = color,
        modifier = modifier
    )
}

@Composable
fun TermsOfUse(
    modifier: Modifier = Modifier,
    color: Color
) {
    LinkText(
        text = stringResource(Strings.termsOfUse),
        link = "https://www.legal-pages.example/terms.html",
        color = color,
        modifier = modifier
    )
}
