/*
 * Supplies the current Usuario; PrincipalProviderImpl reads it from Shiro.
 */
package ec.gob.senescyt.sniese.commons.security;

public interface PrincipalProvider
{
	Usuario obtenerUsuario();
}
