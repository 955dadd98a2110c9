/*
 * Sends an internal email by serializing the input DTO to JSON and posting it through TspUtil to a
 * named EDM controller endpoint. A successful response is returned. A failed one becomes a
 * BusinessException carrying the external error code and message, and an empty reply yields null.
 */
package com.veltezo.ngsp.nws.task.proxy;

import com.veltezo.ngsp.nws.task.dto.email.EdmEmailSendInputDto;
import com.veltezo.ngsp.nws.task.exception.BusinessException;
import com.veltezo.ngsp.nws.task.exception.ErrorCodeDefinition;
import com.veltezo.ngsp.nws.task.util.TspUtil;
import com.veltezo.ngsp.ddg.util.string.StringUtils;
import com.veltezo.operation.platform.tsg.base.core.utils.JsonUtil;
import com.veltezo.operation.platform.tsg.base.core.utils.ResponseVo;

import java.text.MessageFormat;

import org.springframework.stereotype.Repository;

@Repository("taskEmailProxy")
public class EmailProxy {

    /**
     * 内部发送邮件
     */
    public ResponseVo send2VeltezoEmail(EdmEmailSendInputDto edmEmailSendInputDto) {
        // 发送邮件
        String params = JsonUtil.toString(edmEmailSendInputDto);
        String returnStr =
                TspUtil.sendData("PLA.EMAIL.EdmController.sendInternalEmail", params, "POST", 4, "EDM");
        // An empty reply skips parsing and falls through to return null, so callers must handle
        // null as well as the exception.
        if (StringUtils.isNotEmpty(returnStr)) {
            ResponseVo responseVo = JsonUtil.toBean(returnStr, ResponseVo.class);
            if (responseVo.isSuccess()) {
                return responseVo;
            }
            // The message names this proxy class along with the external errorCode and msg from
            // the response.
            throw new BusinessException(ErrorCodeDefinition.INVOKE_OUTINTF_ERROR.setMessage(MessageFormat.format(
                    "调用外系统异常，请联系技术支持！{0}调用PROXY异常,ExternalErrorCode:{1},ExternalErrorMsg:{2}.",
                    this.getClass().getName(), responseVo.getErrorCode(), responseVo.getMsg())));
        }
        return null;

    }
}
