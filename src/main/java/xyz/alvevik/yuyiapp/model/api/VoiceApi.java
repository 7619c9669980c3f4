/*
 * Declares the text-to-speech endpoint; VoiceUtil calls it through the client from
 * APIClient.getAPI and downloads the returned string as the URL of the audio file.
 */
package xyz.alvevik.yuyiapp.model.api;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import xyz.alvevik.yuyiapp.model.enums.VoiceEmotion;

@Api(description = "语音接口")
public interface VoiceApi {
    /**
     * emotion is optional, while the text travels as the whole request body.
     */
    @ApiOperation("文字转语音")
    @PostMapping("/voice/getVoice")
    String getVoice(@RequestParam(value = "emotion", required = false) VoiceEmotion emotion, @RequestBody String text);
}
