/*
 * Fetches feature configuration from a remote service through an injected Ktor HttpClient and
 * serves it to the rest of the app as a FeaturesRepository. The central path is loadFeatures: it
 * requests the feature list up to three times, one second apart, and when every attempt fails it
 * decodes a JSON document embedded in the source with the injected Json instance. The flag,
 * experiment, value and id accessors each call loadFeatures themselves, so every accessor call
 * starts a new fetch cycle. fetchFeatures reads the same list as a raw JsonObject with no retry or
 * fallback. recordExperimentViewed posts a single view event and ignores the response.
 */
package features.net

import experiment.ExperimentData

import request.ExperimentItem
import request.FeaturesRequest

import features.net.model.FeaturesNetModel

import repository.FeaturesRepository

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

import kotlinx.coroutines.delay
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

import kotlin.time.Duration.Companion.seconds

/**
 * Holds only the client and the Json parser passed in, both read-only, so no state carries from
 * one call to the next and calls don't depend on each other's order. The relative paths below are
 * resolved, and the typed request and response bodies are encoded and decoded, by whatever the
 * HttpClient is configured with. The Json instance is used only to decode the embedded fallback.
 */
class FeaturesApi(
        private val httpClient: HttpClient,
        private val json: Json,
) : FeaturesRepository {

    companion object {}

    /**
     * Sends one POST per call and returns once the request completes. The response body and status
     * are never read, so a non-success answer from the server goes unnoticed here. Any exception
     * thrown while sending, such as a connection failure, reaches the caller unchanged because
     * nothing here catches it. There is also no retry, unlike loadFeatures, so a view recorded
     * while offline is not sent again by this method.
     */
    override suspend fun recordExperimentViewed(experimentKey: String, variantId: String, data: ExperimentData) {
        httpClient.post {
            // The path is relative, so the final address depends on the base URL the injected
            // client is configured with.
            url("v1/features/experiment-viewed")
            // Ktor content negotiation picks its converter by this content type. That converter is
            // what turns the FeaturesRequest object given to setBody into a JSON body, so the
            // header and the typed body have to stay together.
            contentType(ContentType.Application.Json)
            // The request always carries exactly one item, because the list wraps a single
            // ExperimentItem. experimentKey is passed by position as the first constructor
            // argument, while variantId and data are passed by name. Note that variantId goes into
            // a field called variationId. data is sent as the string produced by
            // ExperimentData.toString, which becomes a JSON string value rather than a nested
            // object. Any change to that toString therefore changes what the server receives.
            setBody(FeaturesRequest(items = listOf(ExperimentItem(experimentKey, variationId = variantId, data = data.toString()))))
        }
    }

    /**
     * Makes a single GET and decodes whatever body comes back straight into a JsonObject, with no
     * status check, retry or fallback. An unreachable server, or a body that isn't a JSON object,
     * throws to the caller. An error status whose body happens to be a JSON object is returned as
     * if it were data. This method reads the same list as loadFeatures but leaves all
     * interpretation to the caller.
     */
    override suspend fun fetchFeatures(): JsonObject {
        return httpClient.get("/v1/features/list").body()
    }

    /**
     * Each accessor from here down calls loadFeatures again and returns a single property of the
     * resulting model, so it inherits the retry and the fallback. With the network down, an
     * accessor answers from the embedded defaults after roughly three failed attempts and three
     * one-second pauses. Nothing is cached. Calling, for example, fetchFeatureFlags and then
     * fetchFeatureExperiments runs two full fetch cycles, and the two results can come from
     * different server responses, or one from the server and one from the defaults.
     */
    override suspend fun fetchFeatureFlags(): JsonObject {
        // Only the features part of the model is returned, and the rest of the fetched model is
        // dropped.
        return loadFeatures().features
    }

    /**
     * A failed HTTP cycle never surfaces from these accessors. The only exception they can pass on
     * from loadFeatures is the one thrown when the embedded defaults themselves fail to decode.
     */
    override suspend fun fetchFeatureExperiments(): List<ExperimentData> {
        return loadFeatures().experiments
    }

    /**
     * The values list is returned as the model holds it, so callers get the list the deserializer
     * built. The model itself is not kept anywhere after the call.
     */
    override suspend fun fetchFeatureValues(): List<FeatureValue> {
        return loadFeatures().values
    }

    /**
     * ids is read from a fresh model like the others. It is not derived from the flags or values
     * returned by earlier calls, so the lists can disagree if the server changes between calls.
     */
    override suspend fun fetchFeatureIds(): List<String> {
        return loadFeatures().ids
    }

    /**
     * Fetches the feature list, up to three attempts one second apart. When none succeeds, as
     * without a network, the built-in default list is returned.
     */
    override suspend fun loadFeatures(): FeaturesNetModel {
        // Null only until the first attempt finishes. Because attempts starts at 0, the loop body
        // always runs at least once and assigns this variable, so the !! at the return never meets
        // null. Each attempt overwrites the previous Result, so after the loop it holds only the
        // outcome of the last attempt, and the exceptions from earlier failures are dropped.
        var fetchResult: Result<FeaturesNetModel>? = null
        // Counts attempts through the post-increment in the loop condition: the old value is
        // compared with 3 before it is increased. Trace for three failures: 0 < 3 passes and
        // starts attempt one, 1 < 3 starts attempt two, 2 < 3 starts attempt three, and 3 < 3 ends
        // the loop. After a success, the left side of the && is false, so the increment is skipped
        // and the loop stops without another request.
        var attempts = 0
        // Retry once per second until the feature list is fetched successfully or three attempts failed
        while ((fetchResult == null || !fetchResult.isSuccess) && attempts++ < 3) {
            // runCatching turns any exception from the request, the status check or body decoding
            // into a failed Result. A timeout, a non-2xx status and a body that doesn't fit
            // FeaturesNetModel therefore all count as one failed attempt and are retried the same
            // way. onFailure is inline, which is why the suspending delay can run inside its
            // lambda. The pause also follows the third failure, so the all-failing path takes
            // three request durations plus about three seconds. For example, three requests that
            // each fail after 2 s reach the fallback after about 9 s.
            fetchResult = kotlin.runCatching {
                // Every attempt is a separate GET on the same path. The status is checked before
                // the body is touched, so a failed response is never decoded.
                httpClient.get("/v1/features/list").let {
                    // Only a 2xx status reaches decoding. Any other status becomes an exception
                    // here, so an error response can never be mistaken for a feature model. The
                    // exception message is fixed and does not include the status code, and the
                    // caller never sees this exception, because a later attempt or the fallback
                    // replaces it.
                    if (it.status.isSuccess()) it.body<FeaturesNetModel>()
                    else throw IllegalArgumentException("Failure to fetch features")
                }
            }.onFailure {
                // The one-second pause runs only after a failure, so a successful first attempt
                // returns without delay. For example, two failures followed by a success take
                // about two seconds plus request time.
                delay(1.seconds)
            }
        }
        // A successful Result passes through recoverCatching unchanged, and getOrThrow returns its
        // model. A failed Result runs the lambda below instead, which builds the model from the
        // embedded document. If that decoding throws, recoverCatching captures the new exception
        // and getOrThrow rethrows it, so the caller sees the decoding error and not the last
        // network error. For example, a server that is down three times gives the default model,
        // and so does a server that answers 200 three times with a body that doesn't match
        // FeaturesNetModel.
        return fetchResult!!.recoverCatching {
            // The fallback is parsed from this source text each time a fetch cycle fails and is
            // never cached, so its contents change only with the code. It is a single JSON object
            // keyed by feature name. Each entry carries value, source, experiment_key and
            // experiment_variation_id, and in every entry here both experiment fields are null.
            // value is free-form, ranging from numbers, booleans and strings to nested screen
            // configurations built from stages, elements and options. The leading spaces and
            // newline in the raw string are harmless to a JSON parser. The string is not escaped,
            // so adding a dollar sign followed by a name would make Kotlin interpolate it.
            val defaultFeatures = """  
            {
        "create_ai_config": {
            "value": {
                "stages": [
                    {
                        "elements": [
                            {
                                "key": "ethnicity",
                                "title": "Choose Ethnicity:",
                                "variant": "badge_grid_image",
                                "selectionVariant": "single",
                                "options": [
                                    {
                                        "text": "Caucasian",
                                        "image": "https://cdn.example/brands/b2c/create-ai/ethnicity1.jpg"
                                    },
                                    {
                                        "text": "Asian",
                                        "image": "https://cdn.example/brands/b2c/create-ai/ethnicity2.jpg"
                                    },
                                    {
                                        "text": "Latina",
                                        "image": "https://cdn.example/brands/b2c/create-ai/ethnicity3.jpg"
                                    },
                                    {
                                        "text": "Arab",
                                        "image": "https://cdn.example/brands/b2c/create-ai/ethnicity4.jpg"
                                    },
                                    {
                                        "text": "Afro",
                                        "image": "https://cdn.example/brands/b2c/create-ai/ethnicity5.jpg"
                                    },
                                    {
                                        "text": "Indian",
                                        "image": "https://cdn.example/brands/b2c/create-ai/ethnicity6.jpg"
                                    }
                                ]
                            },
                            {
                                "key": "age",
                                "title": "Choose Age:",
                                "variant": "badge_grid_image",
                                "selectionVariant": "single",
                                "options": [
                                    {
                                        "text": "Teen (18+)",
                                        "image": "https://cdn.example/brands/b2c/create-ai/age1.jpg"
                                    },
                                    {
                                        "text": "Young (20-30)",
                                        "image": "https://cdn.example/brands/b2c/create-ai/age2.jpg"
                                    },
                                    {
                                        "text": "Mature (30-40)",
                                        "image": "https://cdn.example/brands/b2c/create-ai/age3.jpg"
                                    },
                                    {
                                        "text": "Old (50+)",
                                        "image": "https://cdn.example/brands/b2c/create-ai/age4.jpg"
                                    }
                                ]
                            }
                        ]
                    },
                    {
                        "elements": [
                            {
                                "key": "eyes_color",
                                "title": "Choose Eyes Color:",
                                "variant": "badge_grid_image",
                                "isHeightShort": true,
                                "selectionVariant": "single",
                                "options": [
                                    {
                                        "text": "Brown",
                                        "image": "https://cdn.example/brands/b2c/create-ai/eye1.jpg"
                                    },
                                    {
                                        "text": "Green",
                                        "image": "https://cdn.example/brands/b2c/create-ai/eye2.jpg"
                                    },
                                    {
                                        "text": "Grey",
                                        "image": "https://cdn.example/brands/b2c/create-ai/eye3.jpg"
                                    },
                                    {
                                        "text": "Blue",
                                        "image": "https://cdn.example/brands/b2c/create-ai/eye4.jpg"
                                    }
                                ]
                            },
                            {
                                "key": "hair_color",
                                "title": "Choose Hair Color:",
                                "variant": "badge_grid_image",
                                "isHeightShort": true,
                                "selectionVariant": "single",
                                "options": [
                                    {
                                        "text": "Blond",
                                        "image": "https://cdn.example/brands/b2c/create-ai/hair1.jpg"
                                    },
                                    {
                                        "text": "Brunette",
                                        "image": "https://cdn.example/brands/b2c/create-ai/hair2.jpg"
                                    },
                                    {
                                        "text": "Black",
                                        "image": "https://cdn.example/brands/b2c/create-ai/hair3.jpg"
                                    },
                                    {
                                        "text": "Pink",
                                        "image": "https://cdn.example/brands/b2c/create-ai/hair4.jpg"
                                    },
                                    {
                                        "text": "Red",
                                        "image": "https://cdn.example/brands/b2c/create-ai/hair5.jpg"
                                    }
                                ]
                            },
                            {
                                "key": "hair_style",
                                "title": "Choose Hair Style:",
                                "variant": "badge_grid_image",
                                "selectionVariant": "single",
                                "options": [
                                    {
                                        "text": "Straight long",
                                        "image": "https://cdn.example/brands/b2c/create-ai/hair_style1.jpg"
                                    },
                                    {
                                        "text": "Curly long",
                                        "image": "https://cdn.example/brands/b2c/create-ai/hair_style2.jpg"
                                    },
                                    {
                                        "text": "Straight short",
                                        "image": "https://cdn.example/brands/b2c/create-ai/hair_style3.jpg"
                                    },
                                    {
                                        "text": "Curly short",
                                        "image": "https://cdn.example/brands/b2c/create-ai/hair_style4.jpg"
                                    },
                                    {
                                        "text": "Braids",
                                        "image": "https://cdn.example/brands/b2c/create-ai/hair_style5.jpg"
                                    }
                                ]
                            }
                        ]
                    },
                    {
                        "elements": [
                            {
                                "key": "body_type",
                                "title": "Choose Body Type:",
                                "variant": "badge_grid_image",
                                "selectionVariant": "single",
                                "options": [
                                    {
                                        "text": "Slim",
                                        "image": "https://cdn.example/brands/b2c/create-ai/body1.jpg"
                                    },
                                    {
                                        "text": "Curvy",
                                        "image": "https://cdn.example/brands/b2c/create-ai/body2.jpg"
                                    },
                                    {
                                        "text": "Chubby",
                                        "image": "https://cdn.example/brands/b2c/create-ai/body3.jpg"
                                    },
                                    {
                                        "text": "Athletic",
                                        "image": "https://cdn.example/brands/b2c/create-ai/body4.jpg"
                                    }
                                ]
                            },
                            {
                                "key": "breast_size",
                                "title": "Choose Breast Size:",
                                "variant": "badge_grid_image",
                                "selectionVariant": "single",
                                "options": [
                                    {
                                        "text": "Flat",
                                        "image": "https://cdn.example/brands/b2c/create-ai/breast1.jpg"
                                    },
                                    {
                                        "text": "Small",
                                        "image": "https://cdn.example/brands/b2c/create-ai/breast2.jpg"
                                    },
                                    {
                                        "text": "Medium",
                                        "image": "https://cdn.example/brands/b2c/create-ai/breast3.jpg"
                                    },
                                    {
                                        "text": "Large",
                                        "image": "https://cdn.example/brands/b2c/create-ai/breast4.jpg"
                                    },
                                    {
                                        "text": "Huge",
                                        "image": "https://cdn.example/brands/b2c/create-ai/breast5.jpg"
                                    }
                                ]
                            },
                            {
                                "key": "butt_size",
                                "title": "Choose The Butt Size:",
                                "variant": "badge_grid_image",
                                "selectionVariant": "single",
                                "options": [
                                    {
                                        "text": "Small",
                                        "image": "https://cdn.example/brands/b2c/create-ai/butt1.jpg"
                                    },
                                    {
                                        "text": "Medium",
                                        "image": "https://cdn.example/brands/b2c/create-ai/butt2.jpg"
                                    },
                                    {
                                        "text": "Large",
                                        "image": "https://cdn.example/brands/b2c/create-ai/butt3.jpg"
                                    }
                                ]
                            }
                        ]
                    },
                    {
                        "elements": [
                            {
                                "key": "tattoo",
                                "title": "Tattoo:",
                                "variant": "badge_grid_image",
                                "selectionVariant": "single",
                                "options": [
                                    {
                                        "text": "Yes",
                                        "image": "https://cdn.example/brands/b2c/create-ai/tattoo1.jpg"
                                    },
                                    {
                                        "text": "No",
                                        "image": "https://cdn.example/brands/b2c/create-ai/tattoo2.jpg"
                                    }
                                ]
                            },
                            {
                                "key": "clothing",
                                "title": "Choose Clothing:",
                                "variant": "badge",
                                "selectionVariant": "single",
                                "options": [
                                    {
                                        "text": "Bikinis"
                                    },
                                    {
                                        "text": "Slutty skirt"
                                    },
                                    {
                                        "text": "Bondage"
                                    },
                                    {
                                        "text": "School uniform"
                                    },
                                    {
                                        "text": "Naked apron"
                                    },
                                    {
                                        "text": "Stockings"
                                    },
                                    {
                                        "text": "Black dress"
                                    },
                                    {
                                        "text": "Leather outfit"
                                    },
                                    {
                                        "text": "French maid"
                                    },
                                    {
                                        "text": "Harness"
                                    },
                                    {
                                        "text": "Cowboy hat"
                                    },
                                    {
                                        "text": "Pajamas"
                                    },
                                    {
                                        "text": "Business suit"
                                    },
                                    {
                                        "text": "Catwoman"
                                    },
                                    {
                                        "text": "Belly dancer"
                                    },
                                    {
                                        "text": "Cheerleader outfit"
                                    },
                                    {
                                        "text": "Jeans"
                                    },
                                    {
                                        "text": "Bathrobe"
                                    }
                                ]
                            }
                        ]
                    },
                    {
                        "elements": [
                            {
                                "key": "relationship",
                                "title": "Choose Relationship:",
                                "variant": "badge",
                                "selectionVariant": "single",
                                "options": [
                                    {
                                        "icon": "💕️",
                                        "text": "Girlfriend"
                                    },
                                    {
                                        "icon": "🤝️️",
                                        "text": "Friend"
                                    },
                                    {
                                        "icon": "💋",
                                        "text": "Mistress"
                                    },
                                    {
                                        "icon": "🛐",
                                        "text": "Submissive"
                                    },
                                    {
                                        "icon": "😈️",
                                        "text": "My ex"
                                    },
                                    {
                                        "icon": "👤",
                                        "text": "Stranger"
                                    }
                                ]
                            },
                            {
                                "key": "interests",
                                "title": "Interests",
                                "variant": "badge",
                                "selectionVariant": "multiple",
                                "options": [
                                    {
                                        "text": "✈️ traveling"
                                    },
                                    {
                                        "text": "🎨 art"
                                    },
                                    {
                                        "text": "💆🏻‍♀️ massage"
                                    },
                                    {
                                        "text": "🥵 gym"
                                    },
                                    {
                                        "text": "💃 dancing"
                                    },
                                    {
                                        "text": "❤️ romantic dinners"
                                    },
                                    {
                                        "text": "🔗 kinks"
                                    },
                                    {
                                        "text": "🍷 wine tasting"
                                    },
                                    {
                                        "text": "💎 luxury"
                                    },
                                    {
                                        "text": "💦 water slides"
                                    },
                                    {
                                        "text": "🎤 stand-up comedy"
                                    },
                                    {
                                        "text": "🏖️ beachwalk"
                                    },
                                    {
                                        "text": "🥾 hiking"
                                    },
                                    {
                                        "text": "🐈 pets"
                                    },
                                    {
                                        "text": "🌱 gardening"
                                    },
                                    {
                                        "text": "🌠 star-gazing"
                                    },
                                    {
                                        "text": "🧘🏻‍♀️ yoga"
                                    },
                                    {
                                        "text": "🎭 role-playing"
                                    },
                                    {
                                        "text": "🧗‍♀️ rock climbing"
                                    },
                                    {
                                        "text": "🎹 piano"
                                    },
                                    {
                                        "text": "🍑 fruits"
                                    },
                                    {
                                        "text": "📸 photography"
                                    },
                                    {
                                        "text": "🎻 violin"
                                    },
                                    {
                                        "text": "🎾 tennis"
                                    },
                                    {
                                        "text": "🥰 fun"
                                    },
                                    {
                                        "text": "🍳 cooking"
                                    },
                                    {
                                        "text": "🍰 baking"
                                    },
                                    {
                                        "text": "🔥 dirty talk"
                                    },
                                    {
                                        "text": "🇯🇵 manga"
                                    }
                                ]
                            }
                        ]
                    },
                    {
                        "elements": [
                            {
                                "key": "traits",
                                "title": "Choose personality traits:",
                                "variant": "button_max_width",
                                "selectionVariant": "single",
                                "options": [
                                    {
                                        "text": "Flirtatious, sociable, funny"
                                    },
                                    {
                                        "text": "Shy, caring, smart"
                                    },
                                    {
                                        "text": "Dominant, sexy, calm"
                                    }
                                ]
                            }
                        ]
                    },
                    {
                        "elements": [
                            {
                                "key": "preparing",
                                "title": "Bring your personalized AI girl to life...",
                                "variant": "preparing",
                                "duration": 3000,
                                "options": []
                            }
                        ]
                    },
                    {
                        "elements": [
                            {
                                "key": "complete_creating",
                                "title": "Your personal AI girl is ready!",
                                "variant": "complete_creating",
                                "options": []
                            }
                        ]
                    }
                ]
            },
            "source": "defaultValue",
            "experiment_key": null,
            "experiment_variation_id": null
        },
        "coins-on-subscribe-pro": {
            "value": 0,
            "source": "defaultValue",
            "experiment_key": null,
            "experiment_variation_id": null
        },
        "coins-on-subscribe-pro-plus": {
            "value": 2000,
            "source": "defaultValue",
            "experiment_key": null,
            "experiment_variation_id": null
        },
        "monetization-flag": {
            "value": "",
            "source": "defaultValue",
            "experiment_key": null,
            "experiment_variation_id": null
        },
        "onboarding-start-screen": {
            "value": {
                "id": "24072024-onboarding-from-figma",
                "title": "Create AI partner and explore any topics together!",
                "image_url": "https://cdn.example/mobile+not-alone+onboarding+%26+paywalls/first_screen2.jpg",
                "button_label": "Create AI partner"
            },
            "source": "defaultValue",
            "experiment_key": null,
            "experiment_variation_id": null
        },
        "onboarding-quiz": {
            "value": {
                "id": "01Feb2024-questions-from-figma",
                "app_review_request_quiz_number": 3,
                "notification_request_quiz_number": 6,
                "quiz_screens": [
                    {
                        "screen_id": "quiz1",
                        "title": "How do you want me to act today?",
                        "head_image": "https://cdn.example/mobile+not-alone+onboarding+%26+paywalls/3+%2B+vip+paywall.jpg",
                        "type": "button_max_width",
                        "selection_type": "single_select",
                        "options": [
                            {
                                "option_id": "quiz1option1",
                                "text": "Romantic, sociable, funny"
                            },
                            {
                                "option_id": "quiz1option2",
                                "text": "Shy, caring, smart"
                            },
                            {
                                "option_id": "quiz1option3",
                                "text": "Straightforward, calm, confident"
                            }
                        ]
                    },
                    {
                        "screen_id": "quiz2",
                        "title": "Do you want me to send you flirty messages?",
                        "head_image": "https://cdn.example/mobile+not-alone+onboarding+%26+paywalls/2+%2B+coins+paywall.jpg",
                        "type": "button_max_width",
                        "selection_type": "single_select",
                        "options": [
                            {
                                "option_id": "quiz2option1",
                                "text": "Wow! Sure"
                            },
                            {
                                "option_id": "quiz2option2",
                                "text": "No, I’m shying"
                            }
                        ]
                    },
                    {
                        "screen_id": "quiz3",
                        "title": "Would you mind if my friend Hailey join our chat?",
                        "head_image": "https://cdn.example/mobile+not-alone+onboarding+%26+paywalls/4.jpg",
                        "type": "button_max_width",
                        "selection_type": "single_select",
                        "options": [
                            {
                                "option_id": "quiz3option1",
                                "text": "Sure. Hi Hailey!"
                            },
                            {
                                "option_id": "quiz3option2",
                                "text": "No, I won’t handle a date with you two!"
                            }
                        ]
                    },
                    {
                        "screen_id": "quiz4",
                        "title": "How you’d like to spend our date time?",
                        "head_image": "https://cdn.example/mobile+not-alone+onboarding+%26+paywalls/5.jpg",
                        "type": "chips",
                        "selection_type": "multi_select",
                        "options": [
                            {
                                "option_id": "quiz4option1",
                                "text": "🌹️ romantic dinner"
                            },
                            {
                                "option_id": "quiz4option2",
                                "text": "🎭 secret room"
                            },
                            {
                                "option_id": "quiz4option3",
                                "text": "⛵️️ yacht"
                            },
                            {
                                "option_id": "quiz4option4",
                                "text": "🥂 couple of drinks"
                            },
                            {
                                "option_id": "quiz4option5",
                                "text": "🌟 night city walk"
                            },
                            {
                                "option_id": "quiz4option6",
                                "text": "⛱️ beach"
                            },
                            {
                                "option_id": "quiz4option7",
                                "text": "🎬 movies"
                            },
                            {
                                "option_id": "quiz4option8",
                                "text": "🫦 some adventure"
                            }
                        ]
                    },
                    {
                        "screen_id": "quiz5",
                        "title": "How our journey will continue?",
                        "head_image": "https://cdn.example/mobile+not-alone+onboarding+%26+paywalls/6.jpg",
                        "type": "chips_grid",
                        "selection_type": "multi_select",
                        "options": [
                            {
                                "option_id": "quiz5option1",
                                "text": "😉\n\nChill and fun"
                            },
                            {
                                "option_id": "quiz5option2",
                                "text": "💕️️\n\nSerious\nrelationship"
                            },
                            {
                                "option_id": "quiz5option3",
                                "text": "👤️\n\nRandom girl"
                            },
                            {
                                "option_id": "quiz5option4",
                                "text": "🤝️️\n\nFriends"
                            }
                        ]
                    },
                    {
                        "screen_id": "quiz6",
                        "title": "Can I tell you about my fantasies and dreams?",
                        "head_image": "https://cdn.example/mobile+not-alone+onboarding+%26+paywalls/8.jpg",
                        "type": "button_max_width",
                        "selection_type": "single_select",
                        "options": [
                            {
                                "option_id": "quiz6option1",
                                "text": "Sure, babe"
                            },
                            {
                                "option_id": "quiz6option2",
                                "text": "No, let's not go there"
                            }
                        ]
                    },
                    {
                        "screen_id": "quiz7",
                        "title": "Choose your AI partner’s age:",
                        "type": "chips_grid_image",
                        "selection_type": "single_select",
                        "options": [
                            {
                                "option_id": "quiz7option1",
                                "text": "18-20",
                                "image": "https://cdn.example/mobile+not-alone+onboarding+%26+paywalls/teen.jpg"
                            },
                            {
                                "option_id": "quiz7option2",
                                "text": "20-30",
                                "image": "https://cdn.example/mobile+not-alone+onboarding+%26+paywalls/young.jpg"
                            },
                            {
                                "option_id": "quiz7option3",
                                "text": "30-40",
                                "image": "https://cdn.example/mobile+not-alone+onboarding+%26+paywalls/30-40.jpg"
                            },
                            {
                                "option_id": "quiz7option4",
                                "text": "50+",
                                "image": "https://cdn.example/mobile+not-alone+onboarding+%26+paywalls/50%2B.jpg"
                            }
                        ]
                    },
                    {
                        "screen_id": "quiz8",
                        "title": "We are ready! Choose your first one!",
                        "type": "choose_partner"
                    },
                    {
                        "screen_id": "quiz9",
                        "title": "Bring your personalised AI partner’s to life...",
                        "type": "partner_loading",
                        "image": "https://cdn.example/mobile+not-alone+onboarding+%26+paywalls/student+wear.jpg",
                        "duration_ms": 3000
                    },
                    {
                        "screen_id": "quiz10",
                        "title": "Hi! Exited to explore your favorite topics!",
                        "button_text": "Get my AI partner",
                        "type": "partner_start"
                    }
                ]
            },
            "source": "force",
            "experiment_key": null,
            "experiment_variation_id": null
        },
        "onboarding-is-enable": {
            "value": false,
            "source": "force",
            "experiment_key": null,
            "experiment_variation_id": null
        },
        "enable-chat-upload-picture": {
            "value": false,
            "source": "force",
            "experiment_key": null,
            "experiment_variation_id": null
        }
    }
        """
            // Decoding uses the injected Json instance, so that instance's settings decide whether
            // this document fits FeaturesNetModel. This is the same parser configuration the rest
            // of the app supplies, not a default one. An edit to the embedded document that no
            // longer matches the model shows up only when the network fails. At that point it
            // arrives as the exception thrown by getOrThrow, so a change here should be checked by
            // decoding it directly.
            json.decodeFromString(FeaturesNetModel.serializer(), defaultFeatures)
        }.getOrThrow()
    }

}
