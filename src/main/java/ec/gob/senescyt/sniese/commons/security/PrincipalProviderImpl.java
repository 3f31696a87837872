/*
 * Returns the current Shiro subject's principal as Usuario, or null if nobody is logged in.
 */
package ec.gob.senescyt.sniese.commons.security;

import org.apache.shiro.SecurityUtils;

public class PrincipalProviderImpl implements PrincipalProvider
{
	@Override
	public Usuario obtenerUsuario()
	{
		return (Usuario) SecurityUtils.getSubject().getPrincipal();
	}
}
