/*
 * Declares a class that holds only a logger and defines no behaviour.
 */
package kd.imc.sim.common.service;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class SimPushEmailService {

	private static Log logger = LogFactory.getLog(SimPushEmailService.class);

}
