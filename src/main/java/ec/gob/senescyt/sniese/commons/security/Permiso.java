/*
 * Bean holding one permission name, which Ejemplo also checks as a Shiro role.
 */
package ec.gob.senescyt.sniese.commons.security;

public class Permiso
{
	private String nombrePermiso;

	public String getNombrePermiso()
	{
		return nombrePermiso;
	}

	public void setNombrePermiso(final String nombrePermiso)
	{
		this.nombrePermiso = nombrePermiso;
	}
}
