/*
 * Static helpers that call configuration endpoints under ConfigManager.url through
 * RestUtil.sendData and unwrap the shared ResponseVo envelope. Each method follows the same path:
 * send the request, fail on an empty reply, parse the envelope, fail when it is null or not
 * successful, then map the data payload onto a typed class. Failures found by these checks are
 * thrown as plain Exception objects whose message includes the endpoint URL. ConfigManager.url
 * must be set before any call, since every endpoint is built from it.
 */
package com.veltezo.ngsp.ddg.client;

import com.veltezo.ngsp.ddg.base.ResponseVo;
import com.veltezo.ngsp.ddg.manager.ConfigManager;
import com.veltezo.ngsp.ddg.manager.config.RemoteConfig;
import com.veltezo.ngsp.ddg.manager.config.SystemConfig;
import com.veltezo.ngsp.ddg.manager.data.BindResourceVo;
import com.veltezo.ngsp.ddg.manager.data.ConfigSearchVo;
import com.veltezo.ngsp.ddg.manager.data.Version;
import com.veltezo.ngsp.ddg.manager.data.VersionRetVo;
import com.veltezo.ngsp.ddg.manager.data.VersionSearchVo;
import com.veltezo.ngsp.ddg.util.jackjson.JackJsonUtil;
import com.veltezo.ngsp.ddg.util.rest.RestUtil;
import com.veltezo.ngsp.ddg.util.string.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DdgClient extends RestUtil {
	private static final Logger log = LoggerFactory.getLogger(DdgClient.class);

	/**
	 * Sends an empty payload because this endpoint takes no search criteria.
	 */
	public static SystemConfig fetchSystemConfig() throws Exception {
		String ret = null;
		String url = ConfigManager.url+"/sys-config/query";
		ret = RestUtil.sendData("", url, "GET");
		if(StringUtils.isEmpty(ret)){
			throw new Exception("【interface】下载系统配置失败！返回值为空！接口:"+url);
		}else{
			ResponseVo responseVo = JackJsonUtil.toBeanSingle(ret, ResponseVo.class);
			if(responseVo == null){
				throw new Exception("【interface】接口参数解析失败！返回参数:"+ret+",接口:"+url);
			}
			if(!responseVo.isSuccess()){
				throw new Exception("【interface】下载系统配置失败！详细错误:"+responseVo.getMsg()+",接口:"+url);
			}
			// The payload is converted by a JSON round trip rather than a cast, so whatever
			// structure the first parse produced for the data field is remapped onto SystemConfig.
			SystemConfig sysConfig = JackJsonUtil.toBeanSingle(JackJsonUtil.toJsonSingle(responseVo.getData()), SystemConfig.class);
			if(sysConfig == null){
				throw new Exception("【interface】下载系统配置失败！参数解析失败！,接口:"+url);
			}
			return sysConfig;
		}
	}

	
	/**
	 * Same flow as fetchSystemConfig, except the search criteria are serialized to JSON and passed
	 * to sendData as the payload.
	 */
	public static RemoteConfig fetchRemoteConfig(ConfigSearchVo searchVo) throws Exception {
		String ret = null;
		String url = ConfigManager.url+"/bus-config/detail/query";
		ret = RestUtil.sendData(JackJsonUtil.toJsonSingle(searchVo), url, "GET");
		if(StringUtils.isEmpty(ret)){
			throw new Exception("【interface】下载远程配置失败！返回值为空！接口:"+url);
		}else{
			ResponseVo responseVo = JackJsonUtil.toBeanSingle(ret, ResponseVo.class);
			if(responseVo == null){
				throw new Exception("【interface】接口参数解析失败！返回参数:"+ret+",接口:"+url);
			}
			if(!responseVo.isSuccess()){
				throw new Exception("【interface】下载远程配置失败！详细错误:"+responseVo.getMsg()+",接口:"+url);
			}
			RemoteConfig sysConfig = JackJsonUtil.toBeanSingle(JackJsonUtil.toJsonSingle(responseVo.getData()), RemoteConfig.class);
			if(sysConfig == null){
				throw new Exception("【interface】下载远程配置失败！参数解析失败！,接口:"+url);
			}
			return sysConfig;
		}
	}
	
	/**
	 * Success is judged only from the envelope, and any data payload in the reply is ignored, so
	 * the method returns nothing on success.
	 */
	public static void bindResource(BindResourceVo bindVo) throws Exception {
		String ret = null;
		String url = ConfigManager.url+"/resource/bind";
		ret = RestUtil.sendData(JackJsonUtil.toJsonSingle(bindVo), url, "GET");
		if(StringUtils.isEmpty(ret)){
			throw new Exception("【interface】绑定数据源失败！返回值为空！接口:"+url);
		}else{
			ResponseVo responseVo = JackJsonUtil.toBeanSingle(ret, ResponseVo.class);
			if(responseVo == null){
				throw new Exception("【interface】绑定数据源失败！返回参数:"+ret+",接口:"+url);
			}
			if(!responseVo.isSuccess()){
				throw new Exception("【interface】绑定数据源失败！详细错误:"+responseVo.getMsg()+",接口:"+url);
			}
		}
	}
	
	/**
	 * 获取最新版本
	 */
	public static Version fetchLastRemoteVersion(VersionSearchVo searchVo) throws Exception  {
		String ret = null;
		String url = ConfigManager.url+"/version/latest/query";
		ret = RestUtil.sendData(JackJsonUtil.toJsonSingle(searchVo), url, "GET");
		if(StringUtils.isEmpty(ret)){
			throw new Exception("【interface】获取最新版本失败！返回值为空！接口:"+url);
		}else{
			ResponseVo responseVo = JackJsonUtil.toBeanSingle(ret, ResponseVo.class);
			if(responseVo == null){
				throw new Exception("【interface】接口参数解析失败！返回参数:"+ret+",接口:"+url);
			}
			if(!responseVo.isSuccess()){
				throw new Exception("【interface】获取最新版本失败！详细错误:"+responseVo.getMsg()+",接口:"+url);
			}
			// A successful reply with no data means no version exists for this environment and
			// system. Null names are replaced by empty strings so that toUpperCase in the message
			// cannot throw a NullPointerException.
			if(responseVo.getData() == null){
				String envName = searchVo.getEnvName() == null ? "" : searchVo.getEnvName();
				String systemName = searchVo.getSystemName() == null ? "" : searchVo.getSystemName();
				throw new Exception("【interface】获取最新版本失败！环境："+envName.toUpperCase()+",系统:"+systemName.toUpperCase()+" 无最新配置版本,请到配置中心配置！接口:"+url);
			}
			// Parsed as VersionRetVo and returned under the declared Version type, which compiles
			// only because VersionRetVo is assignable to Version.
			VersionRetVo lastVersion = JackJsonUtil.toBeanSingle(JackJsonUtil.toJsonSingle(responseVo.getData()), VersionRetVo.class);
			if(lastVersion == null){
				throw new Exception("【interface】获取最新版本失败！参数解析失败！,接口:"+url);
			}
			return lastVersion;
		}
	}
	
	
}
