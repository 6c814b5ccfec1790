/*
 * A bean holds a mySQLHMI through this setter and getter, and names the connection that selects
 * it.
 */
package biz.misara.interfaces;

import biz.misara.io.mysql.mySQLHMI;

/**
 * A bean that reads the HMI's database through the mySQLHMI connection its name picks.
 */
public interface mySQLHMIEnabled
{
    public void setMysqlHMI(mySQLHMI mysqlHMI);

    public mySQLHMI getMysqlHMI();

    public String get_mySQLCommName();
}
