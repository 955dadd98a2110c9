package com.veltezo.ngsp.ddg.manager.data;

/**
 * 配置中心返回的最新版本信息
 * 
 */
public class VersionRetVo extends Version {

}
