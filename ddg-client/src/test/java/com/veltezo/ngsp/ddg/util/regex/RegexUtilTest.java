/*
 * parseFileName takes the ConfigType from the last suffix only. Other or missing suffixes, a
 * config suffix that is not last, and null all give null.
 */
package com.veltezo.ngsp.ddg.util.regex;

import static org.junit.Assert.*;

import com.veltezo.ngsp.ddg.util.constants.ConfigType;

import org.junit.Test;

public class RegexUtilTest {

	@Test
	public void parseFileName() {
		assertEquals(ConfigType.PROPERTIES, RegexUtil.parseFileName("app.properties"));
		assertEquals(ConfigType.SYSTEM, RegexUtil.parseFileName("sys.system"));
		assertEquals(ConfigType.JDBC, RegexUtil.parseFileName("db_des3.jdbc"));
		assertEquals(ConfigType.GLOBAL, RegexUtil.parseFileName("a.b.global"));
		assertNull(RegexUtil.parseFileName("app.xml"));
		assertNull(RegexUtil.parseFileName("jdbc"));
		assertNull(RegexUtil.parseFileName("app.jdbc.bak"));
		assertNull(RegexUtil.parseFileName(null));
	}
}
