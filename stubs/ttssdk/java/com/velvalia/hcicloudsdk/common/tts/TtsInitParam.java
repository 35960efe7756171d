/* Stand-in for the speech SDK's TtsInitParam: the TTS player's init config, built like InitParam. */
package com.velvalia.hcicloudsdk.common.tts;

import com.velvalia.hcicloudsdk.common.InitParam;

public class TtsInitParam extends InitParam {
}
