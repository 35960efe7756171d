/* Stand-in for the speech SDK's TtsConfig: the per-utterance config, built like InitParam. */
package com.velvalia.hcicloudsdk.common.tts;

import com.velvalia.hcicloudsdk.common.InitParam;

public class TtsConfig extends InitParam {
}
