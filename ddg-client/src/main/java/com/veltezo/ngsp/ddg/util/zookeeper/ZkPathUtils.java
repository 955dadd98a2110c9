/*
 * Builds ZooKeeper node paths under the /DDG root by filling MessageFormat templates. Config paths
 * nest environment, system, major number and minor number under /DDG/CONFIG, with the environment
 * and system names upper-cased. Client paths sit under /DDG/CLIENT, keyed by the host's toString
 * and optionally followed by a version. Hosts also have a node under the /DDG/CLIENT/CLUSTER
 * subtree.
 */
package com.veltezo.ngsp.ddg.util.zookeeper;

import com.veltezo.ngsp.ddg.base.HostVo;
import com.veltezo.ngsp.ddg.manager.data.Version;

import java.text.MessageFormat;

/**
 * 封装zookeeper节点路径工具类
 */
public class ZkPathUtils {

  public static final String ZOOKEEPER_SEPARATOR = "/";
  public static final String DDG_ROOT_NODE = "/DDG";
  public static final String CONFIG_ROOT_NODE = "/DDG/CONFIG";
  public static final String CLIENT_ROOT_NODE = "/DDG/CLIENT";
  public static final String CLUSTER_NAME = "CLUSTER";

  public static final String CONFIG_EVN_NODE = "/DDG/CONFIG/{0}";
  public static final String CONFIG_SYS_NODE = "/DDG/CONFIG/{0}/{1}";
  public static final String CONFIG_BRANCH_NODE = "/DDG/CONFIG/{0}/{1}/{2}";
  public static final String CONFIG_VERSION_NODE = "/DDG/CONFIG/{0}/{1}/{2}/{3}";

  public static final String CLIENT_CLUSTER_ROOT_NODE = "/DDG/CLIENT/CLUSTER";
  public static final String CLIENT_CLUSTER_NODE = "/DDG/CLIENT/CLUSTER/{0}";
  public static final String CLIENT_NODE = "/DDG/CLIENT/{0}";
  public static final String CLIENT_VERSION_NODE = "/DDG/CLIENT/{0}/{1}";

  /**
   * 指定主机最新版本该机器可以拉取 的集群名称节点
   * 
   * @param host
   * @return
   */
  public static String getClusterClientNode(HostVo host) {
    return MessageFormat.format(CLIENT_CLUSTER_NODE, new Object[] {host.toString()});
  }

  /**
   * 指定主机记录从zk拉取数据的节点
   * 
   * @param host
   * @return
   */
  public static String getClientNode(HostVo host) {
    return MessageFormat.format(CLIENT_NODE, new Object[] {host.toString()});
  }

  /**
   * 指定主机记录从zk拉取数据版本的节点
   * 
   * @param host
   * @param version
   * @return
   */
  public static String getClientVersionNode(HostVo host, Version version) {
    // The version is inserted through its own toString and is not upper-cased, unlike the names in
    // the config paths.
    return MessageFormat.format(CLIENT_VERSION_NODE,
        new Object[] {host.toString(), version.toString()});
  }

  /**
   * 获取当前配置版本最新节点
   * 
   * @param version
   * @return
   */
  public static String getOnlineConfigVersionNode(Version version) {
    // With environment "dev", system "pay", major 2 and minor 5, the result is
    // /DDG/CONFIG/DEV/PAY/2/5. The numbers are passed as strings so that MessageFormat does not
    // insert locale grouping, as in "1,000".
    return MessageFormat.format(CONFIG_VERSION_NODE,
        new Object[] {version.getEnvName().toUpperCase(), version.getSystemName().toUpperCase(),
            version.getMajorNum().toString(), version.getMinorNum().toString()});
  }

  /**
   * 获取当前配置分支最新节点
   * 
   * @param version
   * @return
   */
  public static String getOnlineConfigBranchNode(Version version) {
    // Same path without the minor number, which makes it the parent of the node built by
    // getOnlineConfigVersionNode.
    return MessageFormat.format(CONFIG_BRANCH_NODE,
        new Object[] {version.getEnvName().toUpperCase(), version.getSystemName().toUpperCase(),
            version.getMajorNum().toString()});
  }
}
