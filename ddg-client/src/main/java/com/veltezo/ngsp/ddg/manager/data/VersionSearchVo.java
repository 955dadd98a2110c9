/*
 * Adds nothing to Version; all of its state comes from that class.
 */
package com.veltezo.ngsp.ddg.manager.data;

public class VersionSearchVo extends Version {

}
